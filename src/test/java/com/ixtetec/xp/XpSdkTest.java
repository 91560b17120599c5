package com.ixtetec.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtetec.kr.AnalyticsAgent;
import com.ixtetec.xp.activity.PopupAdActivity;
import com.ixtetec.xp.common.db.CampaignDBAdapter;
import com.ixtetec.xp.common.util.Utils;
import com.ixtetec.xp.impl.NativeSdkImpl;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;
import com.ixtetec.xp.model.NativeAd;
import com.ixtetec.xp.model.SdkDownloadItem;
import com.ixtetec.xp.view.ListCampaignView;
import com.ixtetec.xp.view.PromotionCampaignView;
import com.ixtetec.xp.view.util.CampaignListManager;
import com.jallaren.antivirus.ad.xp.XpNativeAdCallerView;
import com.library.ad.AdManager;
import com.library.ad.AdManagerTest;
import com.library.ad.data.bean.RequestConfig;
import com.telromex.antivirus.R;
import com.jallaren.antivirus.util.NQSPFManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.RemoteConfigHandler;
import stubs.server.StubServer;
import stubs.server.XpHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XpSdkTest {
    private final XpHandler xp = new XpHandler();
    private final RemoteConfigHandler configServer = new RemoteConfigHandler();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer().register(XpHandler.PATH, xp).register(RemoteConfigHandler.PATH, configServer).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestStoresCampaignsAndHandsABoundAdWhoseShowAndClickAreUploaded() throws Exception {
        xp.addProduct(campaign("c1", "p1", 60));

        NativeAd ad = request("p1").get("p1").get(0);
        assertEquals("Title c1", ad.getTitle());
        assertEquals(300, ad.getPromotionPicImage().getWidth());
        assertEquals("p1", new CampaignDBAdapter(app).queryCampaignById("c1").getPlacementId());

        FrameLayout adView = new FrameLayout(app);
        Button install = new Button(app);
        adView.addView(install);
        final NativeAd[] clicked = new NativeAd[1];
        ad.setAdListener(a -> clicked[0] = a);
        NativeSdk.registerViewForInteraction(adView, ad);
        for (int i = 0; i < 100 && !install.hasOnClickListeners(); i++) {
            Thread.sleep(50);
        }

        NativeSdk.onAdShow(app, ad);
        JSONObject show = awaitAction("0");
        install.performClick();
        JSONObject click = awaitAction("1");

        assertEquals("c1", show.getString("campaignId"));
        // The upload writes type and actionTime as strings.
        assertEquals("1", click.get("type"));
        assertTrue(click.get("actionTime") instanceof String);
        assertEquals(ad, clicked[0]);
    }

    @Test
    public void xpNetworkOfTheCallerPlaceShowsTheServedCampaignInItsAdView() throws Exception {
        RequestConfig network = AdManagerTest.network("XP", 1, 0, 0);
        xp.addProduct(campaign("c34", network.unitId, 60));
        AdManagerTest.startWithCallerPlace(configServer, network);
        FrameLayout container = new FrameLayout(app);

        new AdManager("34").attachTo(container);
        AdManagerTest.waitFor(() -> container.getChildCount() > 0);

        assertTrue(container.getChildAt(0) instanceof XpNativeAdCallerView);
        assertEquals("Title c34", ((TextView) container.findViewById(R.id.native_ad_headline)).getText().toString());
    }

    @Test
    public void failedRequestOrExpiredCampaignGivesNoAd() throws Exception {
        xp.addProduct(campaign("c2", "p2", -1));
        Map<String, List<NativeAd>> ads = request("p2");
        assertNotNull(new CampaignDBAdapter(app).queryCampaignById("c2"));
        assertFalse(ads.containsKey("p2"));

        xp.setStatus(500);
        assertNull(request("p3"));
    }

    @Test
    public void answerWithAnEmptyIntervalStillHandsTheAds() throws Exception {
        xp.addProduct(campaign("c9", "p9", 60)).setIntervals(new JSONObject().put("successInterval", ""));
        assertEquals("Title c9", request("p9").get("p9").get(0).getTitle());
    }

    @Test
    public void installReferrerStoresTheReferrerAndUploadsTheActiveEvent() throws Exception {
        // The manifest's receiver (the app's CustomAnalyticsReceiver) hands it to both SDKs.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=partner7&utm_campaign=c7"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=partner7&utm_campaign=c7&package_name=" + app.getPackageName(),
                NQSPFManager.getInstance(app).imConfig.getString(NQSPFManager.EnumIMConfig.installReferrrer));
        assertEquals("utm_source%3Dpartner7%26utm_campaign%3Dc7", AnalyticsAgent.getReferrer(app));
        assertEquals("partner7", AnalyticsAgent.getSubChannel(app));
        Robolectric.buildService(SdkService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("c7", awaitAction("3").getString("campaignId"));
    }

    @Test
    public void popupShowsTheCampaignAndUploadsItsShow() throws Exception {
        PopupAdActivity.screenBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(app, PopupAdActivity.class)
                .putExtra(NativeSdkImpl.EXTRA_POPUP_ADS, new CampaignItem(campaign("c8", "p8", 60)));
        PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
        // The popup stays hidden until its layout has settled with the picture set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ArrayList<View> title = new ArrayList<>();
        popup.getWindow().getDecorView().findViewsWithText(title, "Title c8", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        assertEquals("c8", awaitAction("0").getString("campaignId"));
    }

    @Test
    public void downloadItemKeptInTheObjectCacheIsFoundAgain() {
        Utils.saveAdsDownloadItem(app, new SdkDownloadItem("a.apk", "http://127.0.0.1:1/a.apk", "/sdcard/a.apk", 10, 100, 5));
        assertEquals(100, Utils.getSdkDownloadItem(app, "http://127.0.0.1:1/a.apk").fileSize);
    }

    @Test
    public void sdkServiceStopsWhenItsCommandLeavesNothingToDo() {
        assertTrue(shadowOf(Robolectric.buildService(SdkService.class, SdkService.getIntent(app, SdkService.COMMAND_NONE))
                .create().startCommand(0, 1).get()).isStoppedBySelf());
        // No events are stored, so the upload command has nothing to send.
        assertTrue(shadowOf(Robolectric.buildService(SdkService.class, SdkService.getIntent(app, SdkService.COMMAND_UPLOADEVENT_TASK))
                .create().startCommand(0, 1).get()).isStoppedBySelf());
    }

    @Test
    public void campaignViewsTakenOffTheScreenAreNoLongerUpdated() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ListCampaignView list = new ListCampaignView(activity, Robolectric.buildAttributeSet().build());
        PromotionCampaignView promotion = new PromotionCampaignView(activity);
        root.addView(list);
        root.addView(promotion);
        root.removeAllViews();
        // The views' own one-time picture loading ends before the manager is updated.
        settle();
        list.removeAllViews();
        promotion.setVisibility(View.VISIBLE);
        CampaignListManager.getInstance(activity).setCampaignList(activity, new CampaignList());
        settle();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, promotion.getVisibility());
    }

    /** Waits for the queued AsyncTasks, then lets the main looper and the SDK's workers run. */
    private static void settle() throws InterruptedException {
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        assertTrue(tasksDone.await(20, TimeUnit.SECONDS));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The ads the callback gets, or null when it reports a failure. */
    private Map<String, List<NativeAd>> request(String placementId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Map<String, List<NativeAd>>> result = new AtomicReference<>();
        NativeSdk.requestNativeAd(app, new String[] {placementId}, new NativeSdk.AdsCallback() {
            @Override
            public void onSuccess(Map<String, List<NativeAd>> nativeAdsMap) {
                result.set(nativeAdsMap);
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        }, true);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    /** The first uploaded action of a type ("0" show, "1" click, "3" active). */
    private JSONObject awaitAction(String type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (JSONObject upload : xp.requests("/tracking/upload")) {
                JSONArray actions = upload.getJSONArray("actions");
                for (int a = 0; a < actions.length(); a++) {
                    if (type.equals(actions.getJSONObject(a).getString("type"))) {
                        return actions.getJSONObject(a);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no action " + type + " uploaded");
    }

    private static JSONObject campaign(String id, String placementId, long effectiveMinutes) throws Exception {
        return new JSONObject().put("campaignId", id).put("placementId", placementId)
                .put("name", "App " + id).put("title", "Title " + id).put("description", "About " + id)
                .put("pkgName", "com.example." + id).put("downloadUrl", "market://details?id=com.example." + id)
                .put("logoUrl", "http://127.0.0.1:1/" + id + ".png").put("buttonWord", "Install")
                .put("effectiveTime", effectiveMinutes)
                .put("media", new JSONObject().put("nativePic",
                        new JSONObject().put("url", "http://127.0.0.1:1/" + id + "-pic.png").put("width", 300).put("height", 150)));
    }
}
