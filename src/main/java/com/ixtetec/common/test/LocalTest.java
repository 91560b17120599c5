/*
 * Loads optional test overrides from an XML file on external storage and hands individual values
 * out by type. The single instance is created lazily under the class lock, and parsing runs inside
 * that creation, so the file is read only on the first getInstance call and later edits to it are
 * not seen. parseData feeds the whole file as one string into a LocalTestDataParser, whose fields
 * then hold the values that getTestData and getParser expose.
 */
package com.ixtetec.common.test;

import android.os.Environment;
import android.util.Xml;

import com.ixtetec.CommonDefine;
import com.ixtetec.xp.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地测试配置
 */
public class LocalTest {

    /*本地测试配置参数存放的地址*/
    private static final String TEST_FILE_PATH = "/xpkr-sdk-test/xpkr-sdk-test.xml";

    /**
     * Created and filled by getInstance; null until the first call.
     */
    private static LocalTest localTest;

    /**
     * Assigned before the file check in parseData, so after getInstance it holds a parser even
     * when the file is missing or fails to parse, with its fields left at their defaults.
     */
    private LocalTestDataParser parser;

    private LocalTest() {
    }

    /**
     * 单例模型获取实例
     *
     * @return 本地测试类实例
     */
    public static synchronized LocalTest getInstance() {
        if (localTest == null) {
            localTest = new LocalTest();
            localTest.parseData();
        }
        return localTest;
    }

    /**
     * 获取实时数据（只用作本地测试使用）
     */
    public String getTestData(final TestDataType dataType) {
        // With the test switch off every type yields an empty string, which callers testing with
        // TextUtils.isEmpty treat as no override.
        if (!CommonDefine.ENABLE_EXTRA_TEST_FILE) {
            return "";
        }
        if (parser == null) {
            return null;
        }
        // Each type maps to one parser getter; a value whose XML element was absent comes back
        // null.
        switch (dataType) {
            case IMSI:
                return parser.getImsi();
            case IMEI:
                return parser.getImei();
            case ANDROID_ID:
                return parser.getAndroidId();
            case OS_VERSION:
                return parser.getOsVersion();
            case WIFI_MAC:
                return parser.getWifiMacAddr();
            case APP_ID:
                return parser.getAppId();
            case TRACKER_ID:
                return parser.getTrackerId();
            case PLATFORM_ID:
                return parser.getPlatformId();
            case VERSION_NAME:
                return parser.getVersionName();
            default:
                return null;
        }
    }

    public LocalTestDataParser getParser() {
        return parser;
    }

    /**
     * 解析xml里面的数据
     */
    private void parseData() {
        parser = new LocalTestDataParser();
        // The path is the external storage root plus TEST_FILE_PATH, e.g.
        // /storage/emulated/0/xpkr-sdk-test/xpkr-sdk-test.xml when the root is
        // /storage/emulated/0.
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + TEST_FILE_PATH;
        LogUtil.i("Test file path:" + filePath);
        File file = new File(filePath);
        // A missing file is not an error; the empty parser stays in place.
        if (!file.exists()) {
            return;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length and the bytes are decoded with the platform
            // default charset before Xml.parse drives the parser's SAX callbacks.
            byte[] buf = new byte[(int) file.length()];
            in.read(buf);
            Xml.parse(new String(buf), parser);
        } catch (Exception e) {
            // A read or parse failure is only logged; values the parser stored before the failure
            // remain.
            LogUtil.w(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.w(e);
                }
            }
        }
    }
}
