/*
 * Gathers static helpers that the rest of the app calls without creating an instance. They cover
 * device and locale checks, starting services and activities in a way that adapts to the Android
 * version, threat counts read from ResultDatabase, and small records kept in NQSPFManager,
 * FeaturePreferences and the LitePal table of AppSizeInternal. The class keeps no mutable fields,
 * so all shared state lives in those stores and in CrashApplication, which the context-free
 * methods use as their context. Several flows span more than one method. The charging-boost
 * package set is built once by initChargingBoostApps and then pruned by the setup check. The
 * feedback mail tries direct compose screens before a mailto fallback, and the channel id is read
 * from the end of the installed package file before falling back to a bundled entry.
 */
package com.jallaren.antivirus.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.atf.ATFProtectionService;
import com.jallaren.antivirus.atf.AtfMainActivity;
import com.jallaren.antivirus.atf.AlertWindowPermissionActivity;
import com.jallaren.antivirus.atf.AtfMainService;
import com.jallaren.antivirus.atf.MyAlarmReceiver;
import com.jallaren.antivirus.atf.PhonePermissionActivity;
import com.jallaren.antivirus.bean.AppSizeInternal;
import com.jallaren.antivirus.cloud.request.CloudScanner;
import com.jallaren.antivirus.request.PhoneListener;
import com.jallaren.antivirus.scan.ResultItem;
import com.jallaren.antivirus.scan.VirusItem;
import com.jallaren.antivirus.scan.resultdb.ResultDatabase;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SettingsStore;
import com.jallaren.checksum.ChecksumUtil;
import com.jallaren.android.PackageUtils2;
import com.jallaren.date.TimeUtils;
import com.jallaren.system.sms.DeviceInfoUtil;
import com.jallaren.system.NetworkChecker;
import com.telromex.antivirus.R;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.litepal.crud.DataSupport;

/**
 * Methods that take no Context but touch the system use CrashApplication.getInstance(), so they
 * rely on the application object already existing.
 */
public class CommonMethod {
    /**
     * Three-digit codes compared with the first three characters of the SIM operator string in
     * isMccMatched; a match against any entry counts.
     */
    private static final String[] MCC_CODES = { "310", "890", "316" };
    /**
     * Two-letter country codes that isEuRegion compares, ignoring case, with both the network
     * country and the locale country.
     */
    private static final String[] EU_COUNTRY_CODES = { "GB", "FR", "DE", "IT",
            "NL", "BE", "LU", "DK", "IE", "GR", "PT", "ES", "AT", "SE", "FI",
            "MT", "CY", "PL", "HU", "CZ", "SK", "SI", "EE", "LV", "LT", "RO",
            "BG", "HR", "CH" };

    /**
     * Sends a Message holding only the what code; the handler receives it on the thread of its own
     * Looper, so a caller on any thread can trigger a switch on what there.
     */
    public static void sendMessageWhat(Handler handler, int what) {
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Returns null only for a null context; otherwise it reports whatever MAC string the current
     * Wi-Fi connection info carries.
     */
    public static String getWifiMacAddress(Context aContext) {
        if (aContext == null) {
            return null;
        }

        WifiManager wifi = (WifiManager) aContext
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * The context argument is not used; the address is built by AppBuildConfig.serverUrl from a
     * fixed path constant, the same way as in getCloudScanUrl.
     */
    public static String getAppConfigUrl(Context context) {
        return AppBuildConfig.serverUrl(AppBuildConfig.APP_CONFIG_URL);
    }

    public static String getCloudScanUrl() {
        return AppBuildConfig.serverUrl(AppBuildConfig.CLOUD_SCAN_URL);
    }

    /**
     * Reads a whole number of minutes from the NextConnectTime value and stores now plus that many
     * minutes, in TimeUtils compact form, as the next daily-check time.
     */
    public static void saveNextConnectTime(Context context,
            ContentValues values, PhoneListener lis) {
        SettingsStore<NQSPFManager.EnumJallaRen> spf = NQSPFManager
                .getInstance(context).jallaRen;
        Calendar nextTimeCalendar = Calendar.getInstance();
        nextTimeCalendar.add(Calendar.DAY_OF_YEAR, 1);
        String key = "NextConnectTime";
        // Without the key, or with a blank value, nothing is stored and the stored time keeps its
        // previous value.
        if (values.containsKey(key)) {
            String nextTime = values.getAsString(key).trim();
            if (!TextUtils.isEmpty(nextTime)) {
                try {
                    // Example: "90" stores the current time plus 90 minutes; a non-numeric value
                    // throws here, is logged, and leaves the stored time as it was.
                    Integer min = Integer.valueOf(nextTime);
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.MINUTE, min);

                    spf.putString(
                            NQSPFManager.EnumJallaRen.next_dialycheck_time,
                            TimeUtils
                                    .formatCompact(cal));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a numeric channel id taken from a checked 10-byte block, or AppBuildConfig.APP_ID
     * when no block passes its checks or an I/O step throws. The block is first looked for in the
     * last 10 bytes of the installed package file, then at the start of the entry
     * res/raw/channel.dat inside that same file.
     */
    public static String getChannelId(Context context) {
        String channelId = AppBuildConfig.APP_ID;

        try {
            File aFile = new File(context.getPackageResourcePath());
            if (aFile.exists()) {
                FileInputStream in = new FileInputStream(aFile);
                // For a file stream, available() gives the bytes left to read, which here is the
                // whole file length, so the skip below lands on the final 10 bytes.
                int end = in.available();

                boolean failReadChannel = true;
                byte[] data = new byte[10];
                int head = 0;
                in.skip(end - 10);
                in.read(data);
                in.close();
                // The block must start with this fixed four-byte marker; bytes 4 to 7 then hold
                // the channel id and bytes 8 to 9 hold its checksum.
                if (data[head] == (byte) 0xB5 && data[head + 1] == (byte) 0x9E
                        && data[head + 2] == (byte) 0x07
                        && data[head + 3] == (byte) 0xB0) {
                    // Assembles bytes 4 to 7 little-endian; the masks and the unsigned shift keep
                    // the sign extension of the lower bytes out of the higher bits. Example: bytes
                    // 0x39, 0x30, 0x00, 0x00 give 0x3039, which is 12345.
                    int channel = (data[head + 4] & 0xFF)
                            | ((data[head + 5] << 8) & 0xFF00)
                            | ((data[head + 6] << 24) >>> 8)
                            | (data[head + 7] << 24);
                    byte[] channelBuf = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        channelBuf[i] = data[head + 4 + i];
                    }
                    // The id is accepted only if ChecksumUtil over those same four bytes equals
                    // the 16-bit little-endian value in bytes 8 and 9; otherwise the zip entry is
                    // tried.
                    short crc = ChecksumUtil.checksum(channelBuf);
                    short crcData = (short) ((data[head + 8] & 0xFF) | (data[head + 9] << 8));
                    if (crc == crcData) {
                        channelId = channel + "";
                        failReadChannel = false;
                        LogUtil2.debug("CustomReceiver", "getchannelid 1 ="
                                + channelId);
                    }
                }
                // Reached when the tail block is missing or fails its checksum; the entry uses the
                // same marker, layout and checksum, read from its first bytes.
                if (failReadChannel) {
                    ZipFile zf = new ZipFile(context.getPackageResourcePath());
                    ZipEntry channelEntry = zf.getEntry("res/raw/channel.dat");
                    if (channelEntry != null) {
                        InputStream entryIn = zf.getInputStream(channelEntry);
                        if (entryIn.read(data) > 0) {
                            if (data[head] == (byte) 0xB5
                                    && data[head + 1] == (byte) 0x9E
                                    && data[head + 2] == (byte) 0x07
                                    && data[head + 3] == (byte) 0xB0) {
                                // little-endian channel id, followed by its 16-bit checksum
                                int channelId1 = (data[head + 4] & 0xFF)
                                        | ((data[head + 5] << 8) & 0xFF00)
                                        | ((data[head + 6] << 24) >>> 8)
                                        | (data[head + 7] << 24);
                                byte[] channelBuf = new byte[4];
                                for (int i = 0; i < 4; i++) {
                                    channelBuf[i] = data[head + 4 + i];
                                }
                                short crc = ChecksumUtil.checksum(channelBuf);
                                short crcData = (short) ((data[head + 8] & 0xFF) | (data[head + 9] << 8));
                                // A failing checksum here leaves channelId at APP_ID.
                                if (crc == crcData) {
                                    channelId = channelId1 + "";
                                    LogUtil2.debug("CustomReceiver",
                                            "getchannelid 2=" + channelId);
                                }
                            }
                        }
                        entryIn.close();
                        zf.close();
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends up here, and the method returns the APP_ID default or an id
            // already accepted from the tail block.
            ex.printStackTrace();
        }
        return channelId;
    }

    /**
     * Gives the same answer as hasThreatItems; shouldShowSafeColor builds on this result.
     */
    public static boolean hasThreats(Context context) {
        return CommonMethod.hasThreatItems(context);
    }

    /**
     * Equals countThreatItems, which counts the same result types that hasThreats tests for, so a
     * nonzero count and a true hasThreats always agree.
     */
    public static int getThreatCount(Context context) {
        int trojanCount = CommonMethod.countThreatItems(context);
        int total = 0;
        total += trojanCount;
        return total;
    }

    /**
     * True when ResultDatabase holds at least one item whose resultType is 0, 1, 4, 5 or 6; other
     * types are ignored, and a null or empty result list gives false.
     */
    public static boolean hasThreatItems(Context context) {
        List<ResultItem> threats = ResultDatabase.getResultItems(context);
        if (threats == null || threats.size() < 1)
            return false;

        List<ResultItem> malwaresList = new ArrayList<ResultItem>();
        for (int i = 0; i < threats.size(); i++) {
            ResultItem threat = threats.get(i);
            // countThreatItems repeats this set of types; change both together or the count and
            // the true/false answer will disagree.
            if (threat.resultType == 0
                    || threat.resultType == 1
                    || threat.resultType == 4
                    || threat.resultType == 6
                    || threat.resultType == 5) {
                malwaresList.add(threat);
            }
        }

        if (malwaresList.size() < 1)
            return false;

        return true;
    }

    public static boolean hasResultForPath(Context context, String path) {
        return ResultDatabase.hasResult(context, path);
    }

    /**
     * Counts the items that hasThreatItems would accept and returns 0 for a null or empty list.
     * Example: items of types 0, 2 and 5 give 2.
     */
    public static int countThreatItems(Context context) {
        int count = 0;

        List<ResultItem> threats = ResultDatabase.getResultItems(context);
        if (threats != null && threats.size() > 0) {
            List<ResultItem> malwaresList = new ArrayList<ResultItem>();
            for (int i = 0; i < threats.size(); i++) {
                ResultItem threat = threats.get(i);
                if (threat.resultType == 0
                        || threat.resultType == 1
                        || threat.resultType == 4
                        || threat.resultType == 6
                        || threat.resultType == 5) {
                    malwaresList.add(threat);
                }
            }

            if (malwaresList.size() > 0)
                count = malwaresList.size();
        }
        return count;
    }

    /**
     * Resolves the activity that handles the MAIN action with the HOME category; both feedback
     * mail builders use it for the launcher label and version.
     */
    public static ActivityInfo getHomeActivityInfo(Context context) {
        // check default launcher
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        ActivityInfo activityInfo = context.getPackageManager()
                .resolveActivity(homeIntent, 0).activityInfo;

        return activityInfo;
    }

    /**
     * True only when the package lists at least one requested permission; an unknown package or
     * any lookup error gives false.
     */
    public static boolean hasRequestedPermissions(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo info = null;
            info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            String permissions[] = info.requestedPermissions;
            if (permissions == null || permissions.length <= 0)
                return false;
            else
                return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * False for a missing path and for any exception thrown while checking, such as one caused by
     * a null path.
     */
    public static boolean fileExists(String filepath) {
        boolean exist = false;
        try {
            exist = new File(filepath).exists();
        } catch (Exception e) {
            return false;
        }
        if (!exist)
            return false;
        return true;
    }

    /**
     * Maps the SDK level reported by NetworkChecker to a fixed bucket string: below 5 gives "350",
     * 5 to 10 gives "351", 11 to 13 gives "352", and anything higher gives "353". Example: level
     * 10 gives "351".
     */
    public static String getSdkBucket() {
        String buk;
        int sdkVerCode = NetworkChecker.getSdkVersion();
        if (sdkVerCode < 5) {
            buk = "350";
        } else if (sdkVerCode < 11) {
            buk = "351";
        } else if (sdkVerCode < 14) {
            buk = "352";
        } else {
            buk = "353";
        }

        return buk;
    }

    public static String getSmsCenterCode(Context context) {
        String code = NQSPFManager.getInstance(context).jallaRen
                .getString(NQSPFManager.EnumJallaRen.sms_center_code);
        // Returns the stored code, or "1" when none is stored or the stored value is empty.
        if (!TextUtils.isEmpty(code))
            return code;
        else
            return "1";
    }

    /**
     * Stores whatever DeviceInfoUtil reports, even an empty value, which getSmsCenterCode then
     * reads back as "1".
     */
    public static String refreshSmsCenterCode(Context context) {
        String code = DeviceInfoUtil.getMostFrequentServiceCenter(context);
        NQSPFManager.getInstance(context).jallaRen.putString(
                NQSPFManager.EnumJallaRen.sms_center_code, code);

        return code;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. Example: 10.25 dp at density
     * 2.0 is 20.5, plus 0.5 gives 21.0, so 21 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding in the other direction. Example: 3 px at density 2.0 is 1.5, plus 0.5
     * gives 2.0, so 2 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);

    }

    public static boolean isArabicLocale() {
        // Tests whether the default language code contains "ar" as a substring, not whether it
        // equals it.
        return Locale.getDefault().getLanguage().contains("ar");
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * True when the first three characters of the SIM operator string match an entry in MCC_CODES.
     * No telephony service, a null operator, or an operator string shorter than three characters
     * gives false.
     */
    public static boolean isMccMatched(Context context) {
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tel != null ? tel.getSimOperator() : null;
        if (IMSI == null)
            return false;

        String mcc = null;
        try {
            // substring throws for strings under three characters, and the catch turns that into
            // false.
            mcc = IMSI.substring(0, 3);
        } catch (Exception exp) {
            return false;
        }

        for (String item : MCC_CODES) {
            if (item.equalsIgnoreCase(mcc))
                return true;
        }

        return false;
    }

    /**
     * Whether the specified package is in the never-ask set.
     */
    public static boolean isNeverAskPackage(final String packageName) {

        // An empty name returns false without reading the preferences.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            // The stored set is cast to HashSet, so the preference getter must return that
            // concrete type.
            HashSet<String> set = (HashSet<String>) FeaturePreferences
                    .getNeverAskPermissions(CrashApplication.getInstance());
            return set.contains(packageName);
        }
    }

    /**
     * Add the specified package into the never-ask set.
     */
    public static boolean addNeverAskPackage(final String packageName) {
        // Returns false for an empty name or for one already in the set; for any non-empty name
        // the set is written back.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            HashSet<String> set = (HashSet<String>) FeaturePreferences
                    .getNeverAskPermissions(CrashApplication.getInstance());
            boolean result = set.add(packageName);

            FeaturePreferences.setNeverAskPermissions(CrashApplication.getInstance(), set);
            return result;
        }
    }

    /**
     * Writes the set back even when the name was absent, so repeating the call changes nothing
     * further.
     */
    public static void removeNeverAskPackage(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        } else {
            HashSet<String> set = (HashSet<String>) FeaturePreferences
                    .getNeverAskPermissions(CrashApplication.getInstance());
            if (set.contains(packageName)) {
                set.remove(packageName);
            }

            FeaturePreferences.setNeverAskPermissions(CrashApplication.getInstance(), set);
        }
    }

    /**
     * Opens this app's own system details page; NEW_TASK lets a context that is not an activity
     * start it. Returns null for a null context.
     */
    public static Intent createAppDetailsIntent(Context context) {
        if (context == null)
            return null;

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /**
     * @return true if targeting android O or later, false otherwise
     */
    public static boolean isTargetingO(Context context) {
        // A null context gives false, which also makes canUseForegroundService false.
        if (context == null)
            return false;

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * @return true if current android version is O or later, false otherwise
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Both conditions are needed: a foreground start is used only when the device runs O or later
     * and the app targets O or later.
     */
    public static boolean canUseForegroundService(Context context) {
        return isTargetingO(context) && isOreoOrLater();
    }

    /**
     * When the foreground path is taken, the platform expects the started service to call
     * startForeground shortly after it starts.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (canUseForegroundService(context)) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Mirrors startServiceCompat, so services started from alarms or notifications are started the
     * same way as direct calls start them.
     */
    public static PendingIntent getServiceCompatPendingIntent(Context context, int requestCode, @NonNull Intent intent, int flags) {
        if (canUseForegroundService(context)) {
            return PendingIntent.getForegroundService(context, requestCode,
                    intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }

    /**
     * JobIntentService requires the same jobId for every enqueue of a given service class.
     */
    public static void enqueueJobWork(Class jobService, Context context, int jobId, Intent intent) {
        JobIntentService.enqueueWork(context, jobService, jobId, intent);
    }

    /**
     * Reads the platform dimen status_bar_height and returns 0 when the resource id is not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Scans every installed package for the exact name com.google.android.gm and returns true on
     * the first match.
     */
    public static Boolean hasGmailInstalled(final Context context) {
        final List<PackageInfo> packages = PackageUtils2.getInstalledPackages(context);
        for (int i = 0, size = packages.size(); i < size; i++) {
            if (packages.get(i).packageName.equals("com.google.android.gm"))
                return true;
        }

        return false;
    }

    /**
     * Defaults to false when the flag was never stored.
     */
    public static boolean isProVersion(Context context) {
        return AppPreferences.getJallaRenBooleanOrDefault(context,
                NQSPFManager.EnumJallaRen.isProVersion, false);
    }

    /**
     * The context is not used; both version values come from AppBuildConfig constants.
     */
    public static String getVersionCode(final Context context) {
        return AppBuildConfig.VERSION_CODE;
    }

    public static String getVersionName(final Context context) {
        return AppBuildConfig.VERSION_NAME;
    }

    /**
     * True if either of the two named database files exists in this app's database directory.
     */
    public static boolean hasLegacyDatabases(Context context) {
        return context.getDatabasePath("gsdb").exists() || context
                .getDatabasePath("antivirus").exists();
    }

    /**
     * True when PackageUtils2 finds the named package.
     */
    public static boolean isAntivirus20Installed(Context context) {
        String pkgName = "com.nqmobile.antivirus20";
        return PackageUtils2.getInstalledPackage(context, pkgName) != null;
    }

    /**
     * Null when the package has no launchable activity or the lookup throws.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        Intent intent = null;

        try {
            intent = pm.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            // Ignore
        }

        return intent;
    }

    /**
     * Integer parameter : uid
     * String parameter : package name
     */
    public static Signature getPackageSignature(Context context, Object parameter) {
        // An Integer parameter is treated as a uid and resolved to a package name; anything else
        // is cast to String. Uid 0, or a null or empty name, returns null without a lookup.
        boolean byUid = parameter instanceof Integer;

        if (byUid) {
            if ((Integer) parameter == 0)
                return null;
        } else if (parameter == null ||
                context == null ||
                TextUtils.isEmpty((String) parameter)) {
            return null;
        }

        Signature signature = null;
        PackageManager pm = context.getPackageManager();
        String packageName = byUid ? pm.getNameForUid((Integer) parameter) : (String) parameter;

        try {
            // Only the first signature is returned; an empty array, a missing package or any
            // lookup error leaves the result null.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                signature = info.signatures[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;
    }

    /**
     * True only when a first signature exists and its hex form from toCharsString equals the
     * embedded certificate string exactly.
     */
    public static boolean hasExpectedSignature(Context context, Object parameter) {
        Signature signature = getPackageSignature(context, parameter);
        return signature != null
                && "3082023b308201a4a00302010202044cd7844f300d06092a864886f70d01010505003061310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e67310e300c060355040a13054b41494449310e300c060355040b13054b41494449310e300c060355040313054b414944493020170d3130313130383035303230375a180f32313130313031353035303230375a3061310b30090603550406130238363110300e060355040813074265696a696e673110300e060355040713074265696a696e67310e300c060355040a13054b41494449310e300c060355040b13054b41494449310e300c060355040313054b4149444930819f300d06092a864886f70d010101050003818d0030818902818100a56898f3627cba8071289be12ff3cebd1e131d677dab348b36eb538aa431a6ccd5dcf80e5fdc50f8a1943b7193d980af1d7e08736d492f60025e163b4944d373619a73c56d84c0f7cb77d0fb9511d0d63b1b493475e8c71a275dd55ca18b4cc1ba1d7765af34ec0ae9484255c550877063d82b794949d1299552268d1e296cc90203010001300d06092a864886f70d01010505000381810072f2d170fdfa40b3fc435430fe59812ef8b762a153a779056146c6d9297afe1736dc7111057729e48ed0b0a31c54c436b5b4a7d55a33fc561e9fd340188df0c8c46caa25c4d978063bfeb55c6f04a306c1cc9a2dc671c960325498edc9fb0ed3e21467b1d9bdb19e58b1feb98658ca4beb89447f0f4394a0c349c5b063be7cc9"
                        .equals(signature.toCharsString());

    }

    /**
     * Tries two compose screens of the com.google.android.gm package in turn, then a plain mailto
     * intent; each failure is logged and passed on to the next step. Without that package
     * installed it goes straight to the mailto path.
     */
    public static void sendFeedbackEmail(Activity activity) {
        boolean hasGmail = CommonMethod.hasGmailInstalled(
                activity.getApplicationContext());
        if (hasGmail) {
            try {
                sendEmailToPackage(activity, "com.google.android.gm.ComposeActivityGmail");
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sendEmailToPackage(activity, "com.android.mail.compose.ComposeActivity");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    startFallbackFeedbackEmail(activity);
                }

            }
        } else {
            startFallbackFeedbackEmail(activity);
        }
    }

    /**
     * Builds a SENDTO mailto intent with the same subject and device summary as
     * sendEmailToPackage. If anything throws, including when no app handles the intent, a long
     * toast shows hint_no_mail instead.
     */
    private static void startFallbackFeedbackEmail(Activity activity) {
        try {
            Intent itSend = new Intent();
            itSend.setAction(Intent.ACTION_SENDTO);
            itSend.setData(Uri.parse("mailto:" + activity.getString(R.string.atf_feedback_email_addr)));

            String strSubject;
            // The build flag decides whether the user id from UserAccountStore is added to the
            // subject after the app name and version name.
            if (AppBuildConfig.IS_TELROMEX_BUILD) {
                strSubject = activity.getString(R.string.atf_name) + ", "
                        + CommonMethod.getVersionName(activity) + ", "
                        + UserAccountStore.getAtfUid(activity);
            } else {
                strSubject = activity.getString(R.string.atf_name) + ", "
                        + CommonMethod.getVersionName(activity);
            }
            itSend.putExtra(Intent.EXTRA_SUBJECT, strSubject);

            // After two leading newlines the body lists, comma separated: device model, OS tag,
            // launcher label and version when resolved, a root flag of "1" or "0", the installed
            // package count, the network type and, when set, the proxy address.
            String str = "\n\n" + AppBuildConfig.DEVICE_MODEL;
            StringBuilder sb = new StringBuilder(str);
            sb.append(", ").append(AppBuildConfig.OS_TAG);

            ActivityInfo info = getHomeActivityInfo(activity);
            final PackageManager pm = activity.getPackageManager();
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                // getPackageInfo throws if the launcher package cannot be found, and that sends
                // the whole mail to the toast path.
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
                sb.append(", ").append(info.loadLabel(pm).toString())
                        .append(", ").append(packageInfo.versionName);
            }

            sb.append(", ").append(CloudScanner.isDeviceRooted() ? "1" : "0");
            sb.append(", ").append(PackageUtils2.getInstalledPackages(activity).size());
            sb.append(", ").append(NetworkChecker.getNetworkType(activity));

            Proxy dPrx = NetworkChecker.getProxy(activity);
            if (dPrx != null) {
                sb.append(", ").append(dPrx.address());
            }

            itSend.putExtra(Intent.EXTRA_TEXT, sb.toString());
            activity.startActivity(itSend);
        } catch (Exception exp) {
            exp.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), activity.getResources()
                            .getString(R.string.hint_no_mail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Targets a named compose class in the package directly with ACTION_SEND. It throws when that
     * activity cannot be started, and sendFeedbackEmail relies on that exception to move to the
     * next option.
     */
    private static void sendEmailToPackage(Activity activity, String className) throws Exception {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[] {activity.getString(R.string.atf_feedback_email_addr)});
        intent.setClassName("com.google.android.gm", className);

        String strSubject;
        if (AppBuildConfig.IS_TELROMEX_BUILD) {
            strSubject = activity.getString(R.string.atf_name) + ", "
                    + CommonMethod.getVersionName(activity) + ", "
                    + UserAccountStore.getAtfUid(activity);
        } else {
            strSubject = activity.getString(R.string.atf_name) + ", "
                    + CommonMethod.getVersionName(activity);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);

        String str = "\n\n" + AppBuildConfig.DEVICE_MODEL;
        StringBuilder sb = new StringBuilder(str);
        sb.append(", ").append(AppBuildConfig.OS_TAG);
        // Builds the same summary as the fallback mail; keep the two builders in step when
        // changing the body format.
        ActivityInfo info = getHomeActivityInfo(activity);
        PackageManager pm = activity.getPackageManager();
        if (info != null && !TextUtils.isEmpty(info.packageName)) {
            PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
            sb.append(", ").append(info.loadLabel(pm).toString())
                    .append(", ").append(packageInfo.versionName);
        }
        sb.append(", ").append(CloudScanner.isDeviceRooted() ? "1" : "0");
        sb.append(", ").append(PackageUtils2.getInstalledPackages(activity).size());
        sb.append(", ").append(NetworkChecker.getNetworkType(activity));

        Proxy dPrx = NetworkChecker.getProxy(activity);
        if (dPrx != null) {
            sb.append(", ").append(dPrx.address());
        }

        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        activity.startActivity(intent);
    }

    /**
     * True whenever getApplicationInfo returns with GET_UNINSTALLED_PACKAGES; any exception, such
     * as one for an unknown name, gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        ApplicationInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            packageInfo = null;
        }

        if (packageInfo != null)
            return true;
        else
            return false;
    }

    /**
     * Does nothing once the init flag is set, and this method sets that flag itself. It collects
     * the companion packages now present, applying a minimum version code where the code requires
     * one, then sets the guide state to 1 when any were found or 2 when none were.
     */
    public static void initChargingBoostApps(Context context) {
        if (context == null)
            return;

        if (!FeaturePreferences.isChargingBoostInitApps(context)) {
            HashSet<String> apps = new HashSet<String>();
            if (AppBuildConfig.IS_TELROMEX_BUILD) {
                if (CommonMethod.isPackageInstalled(context, "com.picoo.antivirus")) {
                    apps.add("com.picoo.antivirus");
                }
            }
            if (AppBuildConfig.IS_PICOO_BUILD) {
                if (CommonMethod.isPackageInstalled(context, "com.telromex.antivirus")
                    && CommonMethod.getVersionCodeOf(context, "com.telromex.antivirus") >= 396) {
                    apps.add("com.telromex.antivirus");
                }
            }

            if (CommonMethod.isPackageInstalled(context, "com.nqmobile.battery")) {
                apps.add("com.nqmobile.battery");
            }

            if (CommonMethod.isPackageInstalled(context, "com.calretra.coolermaster")
                && CommonMethod.getVersionCodeOf(context, "com.calretra.coolermaster") >= 45) {
                apps.add("com.calretra.coolermaster");
            }

            FeaturePreferences.setChargingBoostInstalledApps(context, apps);
            FeaturePreferences.setChargingBoostInitApps(context, true);

            // isChargingBoostSetupComplete treats state 2 as final, so an empty set at this point
            // marks the setup as already complete.
            if (apps.size() == 0) {
                FeaturePreferences.setChargingBoostShowGuide(context, 2);
            } else {
                FeaturePreferences.setChargingBoostShowGuide(context, 1);
            }
        }
    }

    /**
     * For states below 2, it prunes packages that are no longer eligible and, if none remain,
     * stores 2 so later calls skip the pruning. Returns true only for state 2. Example: state 1
     * whose only companion package has since been removed becomes 2 and returns true.
     */
    public static boolean isChargingBoostSetupComplete(Context context) {
        if (context == null)
            return false;

        int state = FeaturePreferences.getChargingBoostShowGuide(context);
        if (state < 2) {
            removeUnavailableChargingApps(context);
            if (((HashSet<String>) FeaturePreferences.getChargingBoostInstalledApps(context)).size() == 0) {
                state = 2;
                FeaturePreferences.setChargingBoostShowGuide(context, 2);
            }
        }

        return state == 2;
    }

    /**
     * Applies the same eligibility rules as initChargingBoostApps: absent packages and those under
     * their minimum version code are removed, and the set is always written back.
     */
    private static void removeUnavailableChargingApps(Context context) {
        HashSet<String> apps = (HashSet<String>) FeaturePreferences.getChargingBoostInstalledApps(context);
        if (!CommonMethod.isPackageInstalled(context, "com.nqmobile.battery"))
            apps.remove("com.nqmobile.battery");
        // Because getVersionCodeOf gives -1 for a missing package, this reduces to removing the
        // entry when the package is absent or below version code 45.
        if (!CommonMethod.isPackageInstalled(context, "com.calretra.coolermaster")
            || (CommonMethod.isPackageInstalled(context, "com.calretra.coolermaster")
            && CommonMethod.getVersionCodeOf(context, "com.calretra.coolermaster") < 45)) {
            apps.remove("com.calretra.coolermaster");
        }
        if (AppBuildConfig.IS_TELROMEX_BUILD
            && !CommonMethod.isPackageInstalled(context, "com.picoo.antivirus"))
            apps.remove("com.picoo.antivirus");
        if (AppBuildConfig.IS_PICOO_BUILD && (!CommonMethod.isPackageInstalled(context, "com.telromex.antivirus")
            || (CommonMethod.isPackageInstalled(context, "com.telromex.antivirus")
            && CommonMethod.getVersionCodeOf(context, "com.telromex.antivirus") < 396))){
            apps.remove("com.telromex.antivirus");
        }
        FeaturePreferences.setChargingBoostInstalledApps(context, apps);
    }

    /**
     * Matches the name, ignoring case, against the four known packages and removes the matching
     * lower-case entry; any other name leaves the set unchanged, though it is still written back.
     * An empty set or a null name returns without writing.
     */
    public static void removeChargingBoostPackage(Context context, String packageName) {
        HashSet<String> apps = (HashSet<String>) FeaturePreferences.getChargingBoostInstalledApps(context);
        if (apps.size() == 0 || packageName == null)
            return;

        if (packageName.equalsIgnoreCase("com.nqmobile.battery")) {
            LogUtil2.info("CommonMethod",
                    "enter remove packageName = com.nqmobile.battery");
            apps.remove("com.nqmobile.battery");
        }
        if (packageName.equalsIgnoreCase("com.calretra.coolermaster")) {
            LogUtil2.info("CommonMethod",
                    "enter remove packageName = com.calretra.coolermaster");
            apps.remove("com.calretra.coolermaster");
        }
        if (packageName.equalsIgnoreCase("com.telromex.antivirus")) {
            LogUtil2.info("CommonMethod",
                    "enter remove packageName = com.telromex.antivirus");
            apps.remove("com.telromex.antivirus");
        }
        if (packageName.equalsIgnoreCase("com.picoo.antivirus")) {
            LogUtil2.info("CommonMethod",
                    "enter remove packageName = com.picoo.antivirus");
            apps.remove("com.picoo.antivirus");
        }

        FeaturePreferences.setChargingBoostInstalledApps(context, apps);
    }

    /**
     * Returns -1 when the package is missing or the lookup throws, so callers that compare against
     * a minimum treat an absent package as too old.
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        int versionCode = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo != null)
                versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // Eat all the exception
        }

        return versionCode;
    }

    /**
     * True when the stored scan start time is more than 24 hours (86,400,000 ms) ago. With no
     * stored time, or a time of zero or below, diff stays 0 and the result is false. Example: a
     * scan started 25 hours ago gives 90,000,000 ms, so true.
     */
    public static boolean isOneDayElapsedSinceScan(Context context) {
        long previousTimeInMills = FeaturePreferences.getLongConfig(context,
                NQSPFManager.EnumIMConfig.scanstartTime);
        long diff = 0;
        if (previousTimeInMills > 0) {
            long currentTimeInMills = Calendar.getInstance().getTimeInMillis();
            diff = currentTimeInMills - previousTimeInMills;
        }

        //when more than 24 hours, change to false
        if (FeaturePreferences.getBooleanConfig(context,
                NQSPFManager.EnumIMConfig.isCanShowBgColorAnimAgain, false)) {
            if (diff > 24 * 60 * 60 * 1000) {
                FeaturePreferences.setBooleanConfig(context,
                        NQSPFManager.EnumIMConfig.isShowBgColorAnimThisTime, false);
            }
        }

        return diff > 24 * 60 * 60 * 1000;
    }

    /* take format as yyyyMMdd if no pattern is provided */
    public static String formatCurrentDate(String pattern) {
        SimpleDateFormat sdf = null;
        if (pattern != null) {
            sdf = new SimpleDateFormat(pattern);
        } else {
            sdf = new SimpleDateFormat("yyyyMMdd");
        }
        return sdf.format(new Date());
    }

    /**
     * Zero maps to the fixed string "19800000". Other values are rendered as yyyy-MM-dd in the
     * default time zone, with month and day padded to two digits; for example month 3 and day 5
     * become "03" and "05".
     */
    public static String formatDate(Long date) {
        if (date == 0) {
            return "19800000";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        String month = null;
        // Calendar months count from 0, hence the + 1.
        int iMonth = cal.get(Calendar.MONTH) + 1;
        if (iMonth >= 10) {
            month = "" + iMonth;
        } else {
            month = "0" + iMonth;
        }

        String day = null;
        int iDay = cal.get(Calendar.DAY_OF_MONTH);
        if (iDay >= 10) {
            day = "" + iDay;
        } else {
            day = "0" + iDay;
        }
        String dateS = cal.get(Calendar.YEAR) + "-" + month + "-" + day;
        return dateS;
    }

    /**
     * API 23 and later use Settings.canDrawOverlays, API 19 to 22 use the app-op check, and older
     * versions return true.
     */
    public static boolean hasOverlayPermission() {
        Context appContext = CrashApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(appContext);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOverlayAppOp(appContext);
        }
        return true;
    }

    public static boolean hasPhoneStatePermission() {
        // Always false for this one manufacturer string, whatever has been granted, so the
        // permission flows treat such devices as not granted.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }

        String[] perms = { "android.permission.READ_PHONE_STATE" };
        return PermissionUtils.hasSelfPermissions(CrashApplication.getInstance(), perms);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean checkOverlayAppOp(Context context) {
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) return false;
            Class appOpsClass = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);

            if (method == null)
                return false;

            // 24 is the system alert window app op
            Object[] args = { 24, Binder.getCallingUid(), context.getPackageName() };

            // Binder.getCallingUid returns this process's own uid when it is not inside a binder
            // call.
            int mode = (Integer) method.invoke(appOps, args);
            LogUtil2.verbose("BoostView", "m == AppOpsManager.MODE_ALLOWED ? " + (mode == AppOpsManager.MODE_ALLOWED));
            // Returns true when the op is allowed, and also whenever RomUtils reports a ROM that
            // is not restrictive, whatever the mode is.
            return mode == AppOpsManager.MODE_ALLOWED || !RomUtils.isRestrictiveRom();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Records only the granted case; a missing permission leaves the stored state untouched, and
     * markPhonePermissionDenied is what records a denial.
     */
    public static void refreshPhonePermissionState(Context context) {
        if (context == null) return;

        if (hasPhoneStatePermission()) {
            FeaturePreferences.setPhonePermissionGranted(context, true);
            FeaturePreferences.setCallRemindAntiEavesDroppingSwitch(context, 4);
        }
    }

    /**
     * Records the denial with switch state 8, then tells ATFProtectionService to act on it through
     * sendProtectionCommand.
     */
    public static void markPhonePermissionDenied(Context context) {
        if (context == null) return;

        FeaturePreferences.setPhonePermissionGranted(context, false);
        FeaturePreferences.setCallRemindAntiEavesDroppingSwitch(context, 8);
        sendProtectionCommand(context);
    }

    /**
     * Starts ATFProtectionService with command extra 2 through startServiceCompat, so the
     * foreground rule described there applies.
     */
    public static void sendProtectionCommand(Context context) {
        if (context == null) return;

        final Intent intent = new Intent(context, ATFProtectionService.class);
        intent.putExtra("command", 2);
        CommonMethod.startServiceCompat(context, intent);
    }

    /**
     * Uses isInteractive above API 19 and the older isScreenOn otherwise; returns false when no
     * PowerManager is returned.
     */
    public static boolean isScreenOn() {
        Context context = CrashApplication.getInstance();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;

        if (pm != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }
        }

        return screenOn;
    }

    /**
     * Keeps one row per package name in the LitePal table. The first match is updated and any
     * further matches are deleted, so duplicates collapse to one; with no match a new row is
     * saved.
     */
    public static void saveAppPackageSize(String packageName, String packageSize) {
        List<AppSizeInternal> resultList = DataSupport.where("packageName = ?", packageName).find(AppSizeInternal.class);
        if (resultList != null && resultList.size() > 0) {
            AppSizeInternal result = resultList.get(0);
            result.setPackageSize(packageSize);
            result.update(result.getId());

            if (resultList.size() > 1) {
                for (int i = 1; i < resultList.size(); i++) {
                    AppSizeInternal appSizeInternal = resultList.get(i);
                    appSizeInternal.delete();
                }
            }
        } else {
            AppSizeInternal appSize = new AppSizeInternal();
            appSize.setPackageName(packageName);
            appSize.setPackageSize(packageSize);
            appSize.save();
        }
    }

    /**
     * True when either the network country from telephony or the country of the first configured
     * locale matches EU_COUNTRY_CODES, ignoring case.
     */
    public static boolean isEuRegion(Context context) {
        if (context == null) return false;

        String languageCode = null;
        Configuration config = context.getResources().getConfiguration();
        TelephonyManager mTelephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = mTelephonyManager.getNetworkCountryIso();
        // API 24 and later read the first entry of the locale list; earlier versions use the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            languageCode = config.getLocales().get(0).getCountry();
        } else {
            languageCode = config.locale.getCountry();
        }
        boolean languageCodeRet = false;
        LogUtil2.info("CommonMethod", "countryIso = " + countryIso + ",languageCode =" + languageCode);
        // Returns false early only when both values are null; if just one is null, the other can
        // still match.
        if (countryIso == null && languageCode == null) {
            return languageCodeRet;
        }
        for (String item : EU_COUNTRY_CODES) {
            // equalsIgnoreCase with a null argument returns false, so a null side never matches by
            // itself.
            if (item.equalsIgnoreCase(countryIso)
                    || item.equalsIgnoreCase(languageCode)) {
                languageCodeRet = true;
                break;
            }
        }

        return languageCodeRet;
    }

    /**
     * Does nothing below API 23. Otherwise it sends command 15 to AtfMainService with an extra
     * saying whether MyAlarmReceiver considers a scan due.
     */
    public static void startPermanentNotificationScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final CrashApplication ctx = CrashApplication.getInstance();
            final Intent intent = AtfMainService.createIntent(ctx, 15);
            intent.putExtra("permanent_notification_scan_urge",
                    MyAlarmReceiver.isScanDue(ctx));
            startServiceCompat(ctx, intent);
        }
    }

    public static void requestPhonePermissionIfNeeded() {
        // Opens the permission screen only for apps targeting O or later, and only while
        // hasPhoneStatePermission is false, which includes the manufacturer case that method
        // always rejects.
        if (isTargetingO(CrashApplication.getInstance()) && !CommonMethod.hasPhoneStatePermission()) {
            startPhonePermissionActivity();
        }
    }

    private static void startPhonePermissionActivity() {
        final Intent intent = new Intent(CrashApplication.getInstance(), PhonePermissionActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts the screen;
        // a launch failure is logged and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CrashApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the overlay permission screen while the permission is missing.
     */
    public static void requestAlertWindowPermission() {
        if (!hasOverlayPermission()) {
            final Intent intent = new Intent(CrashApplication.getInstance(), AlertWindowPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                CrashApplication.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the install a user id of its own when the server has not handed one out yet.
     */
    public static void renewUserId(Context context) {
        // Keeps an existing id; only an empty or missing one is replaced by a random UUID string.
        if (TextUtils.isEmpty(UserAccountStore.getAtfUid(context))) {
            UserAccountStore.setAtfUid(context, UUID.randomUUID().toString());
        }
    }

    public static String getEditionId(Context context) {
        // Returns the stored edition id as it is, with no default applied.
        return NQSPFManager.getInstance(context).jallaRen.getString(NQSPFManager.EnumJallaRen.edtionid);
    }

    /**
     * True when the package carries no channel block of its own, so its channel is APP_ID.
     */
    public static boolean isOriginalChannel(Context context) {
        // Each call reads the package file again through getChannelId.
        return AppBuildConfig.APP_ID.equals(getChannelId(context));
    }

    /**
     * The size saved by saveAppPackageSize, or null when none is stored.
     */
    public static String getAppSize(Context context, String packageName) {
        // Takes the first match; after saveAppPackageSize runs, at most one row remains per name.
        List<AppSizeInternal> resultList = DataSupport.where("packageName = ?", packageName).find(AppSizeInternal.class);
        return resultList != null && resultList.size() > 0 ? resultList.get(0).getPackageSize() : null;
    }

    /**
     * Battery charge in percent, or -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        // With a null receiver, the call returns the last sticky battery broadcast without
        // registering anything, so nothing needs unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the raw level to a percentage with integer division. Example: level 150 on scale
        // 200 gives 75; a missing or zero scale gives -1.
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale : -1;
    }

    public static boolean isNotificationDisabled(Context context) {
        // True when the user has turned off all notifications for this app.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * True when dangerous permissions are granted at run time (device and target SDK M or later).
     */
    public static boolean needsRuntimePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static void startAtfMainService() {
        final CrashApplication ctx = CrashApplication.getInstance();
        // Starts AtfMainService with command 11 through startServiceCompat.
        startServiceCompat(ctx, AtfMainService.createIntent(ctx, 11));
    }

    public static void registerSdcardReceiver(BroadcastReceiver receiver) {
        // The registration is local to this process; only broadcasts sent through
        // LocalBroadcastManager with this action reach the receiver.
        IntentFilter it = new IntentFilter(
                "com.telromex.antivirus.sdcardreturn");
        LocalBroadcastManager.getInstance(CrashApplication.getInstance())
                .registerReceiver(receiver, it);
    }

    /**
     * LocalBroadcastManager drops every filter registered for the receiver, so any of the three
     * unregister helpers removes all of that receiver's registrations.
     */
    public static void unregisterSdcardReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(
                    CrashApplication.getInstance())
                    .unregisterReceiver(receiver);
        }
    }

    public static void registerPhonePermissionReceiver(BroadcastReceiver receiver) {
        // Same pattern as the sdcard receiver, with the action get_phone_permission_action.
        IntentFilter filter = new IntentFilter("get_phone_permission_action");
        LocalBroadcastManager.getInstance(CrashApplication.getInstance())
                .registerReceiver(receiver, filter);
    }

    public static void unregisterPhonePermissionReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(
                    CrashApplication.getInstance())
                    .unregisterReceiver(receiver);
        }
    }

    public static void registerAlertWindowReceiver(BroadcastReceiver receiver) {
        // Same pattern again, with the action get_alert_window_permission_action.
        IntentFilter it = new IntentFilter("get_alert_window_permission_action");
        LocalBroadcastManager.getInstance(CrashApplication.getInstance())
            .registerReceiver(receiver, it);
    }

    public static void unregisterAlertWindowReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(
                    CrashApplication.getInstance())
                    .unregisterReceiver(receiver);
        }
    }

    public static String getString(@StringRes int id) {
        // Resolves through the application's resources, so the caller needs no context of its own.
        return CrashApplication.getInstance().getResources().getString(id);
    }

    public static void showNoNetworkToast() {
        // Shows the short toast only when NetworkChecker reports no connection; a
        // BadTokenException from the toast is logged and ignored.
        if (!NetworkChecker.isNetworkAvailable(CrashApplication.getInstance())) {
            try {
                Toast.makeText(CrashApplication.getInstance(),
                        R.string.more_no_network_for_downloading,
                        Toast.LENGTH_SHORT).show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTwoHoursElapsed(long originTime, long currentTime) {
        // True at exactly two hours (7,200,000 ms) or more; a current time earlier than the origin
        // gives a negative difference and false.
        return currentTime - originTime >= 2 * 60 * 60 * 1000;
    }

    /**
     * Main-screen set-up hook; the helpers it would prepare are ready when first used.
     */
    public static void init() {
        // Only writes a debug log line.
        LogUtil2.debug("CommonMethod", "init");
    }

    /**
     * The overlay permission guide is shown where the system grants that permission at run time.
     */
    public static boolean isAlertWindowGuideEnabled(Context context) {
        // Gives the same result as needsRuntimePermission.
        return needsRuntimePermission(context);
    }

    /**
     * The main screen keeps its safe colour while no threat is pending.
     */
    public static boolean shouldShowSafeColor(Context context) {
        // Queries ResultDatabase through hasThreats on every call.
        return !hasThreats(context);
    }

    /**
     * A shortcut launch goes through the start page while the licence guide is still due there.
     */
    public static boolean shouldShowStartPage(Context context) {
        // Both conditions are needed: an EU match from isEuRegion and the stored show-guide flag.
        return isEuRegion(context) && AppPreferences.isShowGuide(context);
    }

    /**
     * Turns the call-time scan on (switch state 4, as when the phone permission is granted).
     */
    public static void enableAntiEavesdropping(Context context) {
        FeaturePreferences.setCallRemindAntiEavesDroppingSwitch(context, 4);
    }

    /**
     * Threat files found on the storage by the SD-card scan and still present.
     */
    public static int getSdCardVirusCount(Context context) {
        // Counts every result item whose type is VIRUS_FILE, whatever its resultType, so the
        // result can differ from countThreatItems.
        int count = 0;
        for (ResultItem item : ResultDatabase.getResultItems(context)) {
            if (item.type == VirusItem.VIRUS_FILE) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when the main screen started the task the caller runs in.
     */
    public static boolean isFromAtfMain(Context context) {
        // Walks every task this app owns and returns true if any has AtfMainActivity as its base
        // activity, comparing by class name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName base = task.getTaskInfo().baseActivity;
            if (base != null && AtfMainActivity.class.getName().equals(base.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before the app quits and restarts: its notifications go away with it.
     */
    public static void onAppExit(Context context) {
        // cancelAll removes only the notifications this app has posted.
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * A house ad click leaves the app on purpose: LifeCycleMonitor keeps the swipe page away
     * until the app shows again.
     */
    public static void onXpAdClicked() {
        // Sends the local action atf_not_in_bg_action; only receivers registered for it through
        // LocalBroadcastManager receive it.
        LocalBroadcastManager.getInstance(CrashApplication.getInstance())
                .sendBroadcast(new Intent("atf_not_in_bg_action"));
    }

    public static boolean isFeatureDisabled(Context context) {
        // Always returns false in this code.
        return false;
    }

}
