package com.library.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.ad.AdManager;
import com.library.ad.AdManagerTest;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.data.bean.RequestConfig;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.library.caller.job.UpdateJobService;
import com.library.caller.utils.PreferenceStore;
import com.library.remoteconfig.RemoteConfigManager;
import com.telromex.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import stubs.ads.StubAds;
import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallerFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RemoteConfigHandler configServer = new RemoteConfigHandler();
    private final TimeZone timeZone = TimeZone.getDefault();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().register(RemoteConfigHandler.PATH, configServer).start();
        // A single provider class serves both the call log and the contacts authority. Its rows
        // are static, so they are cleared for each test.
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(CallLog.AUTHORITY);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(ContactsContract.AUTHORITY);
        PhoneDataProvider.calls.clear();
        PhoneDataProvider.contacts.clear();
        StubAds.clear();
        RemoteConfigManager.getInstance().updateConfig(Collections.<String, String>emptyMap());
        // Runs in every set-up because callBeforeTheLibraryIsSetUpIsIgnored clears the application
        // before its own init.
        CallerManager.init(app, 110, "", Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes the time zone change made by setLocalHour.
        TimeZone.setDefault(timeZone);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling lets the receivers run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendState(String state, String number) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private static void addCall(String number, int type, long seconds) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, seconds);
        PhoneDataProvider.calls.add(call);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void outgoingCallToAContactShowsTheCallerScreenAfterTheCall() {
        ContentValues contact = new ContentValues();
        contact.put("number", "5551234");
        contact.put(ContactsContract.Contacts._ID, 7);
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "k7");
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Alice");
        PhoneDataProvider.contacts.add(contact);
        addCall("5551234", CallLog.Calls.OUTGOING_TYPE, 65);

        // An outgoing call is seen as the new-call broadcast, then OFFHOOK, then IDLE.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        sendState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        sendState(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallerHandlerService.class.getName(), service.getComponent().getClassName());
        // The started service is run by hand. No screen appears at once; it appears within 2 s of
        // looper time.
        Robolectric.buildService(CallerHandlerService.class, service).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent screen = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(CallerViewActivity.class, screen).setup().get();
        assertEquals("5551234", text(activity, R.id.caller_number));
        assertEquals("Alice", text(activity, R.id.caller_name));
        assertEquals(app.getString(R.string.caller_call_out), text(activity, R.id.caller_call_type));
        // A call of 65 seconds shows as 01:05.
        assertEquals("Duration 01:05", text(activity, R.id.caller_duration));
        assertEquals(View.GONE, activity.findViewById(R.id.caller_spam).getVisibility());
    }

    @Test
    public void callBeforeTheLibraryIsSetUpIsIgnored() {
        // As on an EU first run before Agree: CallerManager.init has not run yet.
        AppHolder.setApplication(null);
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"));
        sendState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        sendState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedService());

        CallerManager.init(app, 110, "", Activity.class);
        // The number of the ignored call must not have been stored for a later init to pick up.
        assertNull(PreferenceStore.getDefault().getString(Intent.EXTRA_PHONE_NUMBER));
    }

    @Test
    public void missedIncomingCallIsFlaggedAsSpam() {
        addCall("5550000", CallLog.Calls.MISSED_TYPE, 0);
        sendState(TelephonyManager.EXTRA_STATE_RINGING, "5550000");
        sendState(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent service = shadowOf(app).getNextStartedService();
        CallerInfo info = service.getParcelableExtra("call_info");
        assertEquals(CallType.IN, info.callType);
        assertEquals("5550000", info.number);
        Activity activity = Robolectric.buildActivity(CallerViewActivity.class,
                new Intent(app, CallerViewActivity.class).putExtra("call_info", info)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caller_spam).getVisibility());
    }

    @Test
    public void remoteSwitchOffShowsNothing() {
        configServer.config(Collections.singletonMap(CallerManager.switchKey, "false"));
        RemoteConfigManager.getInstance().refresh();
        // Waits until the refreshed config reads false before the call states are sent.
        AdManagerTest.waitFor(() -> !RemoteConfigManager.getInstance().getBoolean(CallerManager.switchKey, true));

        sendState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        sendState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Moves the default time zone so that the local hour is {@code hour}. */
    private static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the offset in -12..+11 that brings UTC to the wanted hour. Example: UTC 20 and
        // hour 3 give floorMod(-5, 24) - 12 = 7, so "GMT+7", and 20 + 7 = 27, which is 3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utcHour + 12, 24) - 12)));
    }

    private void runPreloadJob() throws Exception {
        // JobParameters has no public constructor. The one with the most parameters is taken and
        // filled with nulls and primitive defaults; Array.get on a new one-element array yields 0
        // or false.
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            constructor = c.getParameterCount() > constructor.getParameterCount() ? c : constructor;
        }
        constructor.setAccessible(true);
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        Robolectric.buildService(UpdateJobService.class).create().get().onStartJob((JobParameters) constructor.newInstance(args));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preloadJobLoadsTheCallerAdOnlyInsideActiveHoursForTheCallerScreen() throws Exception {
        RequestConfig network = new RequestConfig();
        network.source = "AM";
        network.unitId = "AM-unit";
        network.adType = 1;
        PlaceConfig place = new PlaceConfig();
        place.placeId = CallerManager.callerTag;
        place.model = 1;
        place.adList = Collections.singletonList(network);
        configServer.places(Collections.singletonList(place));
        AdConfigManager.init(app);
        AdManagerTest.waitFor(() -> AdManager.isAdAvailable(CallerManager.callerTag));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        StubAds.setNextAd(StubAds.ADMOB, new StubAds.Ad("Caller ad", "Body", "Install"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Hour 3 is outside the active hours and 12 is inside. Cancelling all jobs first means any
        // pending job must come from this run.
        setLocalHour(3);
        jobs.cancelAll();
        runPreloadJob();
        assertFalse(AdManager.hasCache(CallerManager.callerTag));
        assertNotNull(jobs.getPendingJob(110100));

        setLocalHour(12);
        runPreloadJob();
        AdManagerTest.waitFor(() -> AdManager.hasCache(CallerManager.callerTag));

        Activity screen = Robolectric.buildActivity(CallerViewActivity.class, new Intent(app, CallerViewActivity.class)
                .putExtra("call_info", new CallerInfo("5551234", CallType.IN, 0))).setup().get();
        // The preloaded cached ad fills the caller screen's ad container with one view.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.caller_ad_container)).getChildCount());
    }
}
