/*
 * Looks up UI text by key from language XML files bundled as class-path resources, caching one
 * language's strings in a static map. getText calls init, which clears the map when the publisher
 * language file name differs from the one last loaded and reloads it when empty, then falls back
 * to returning the key itself when no text is found. Loading takes its file name from
 * MobileInfoUtils.getPublisherLanguage, reads the file with fallbacks to the device language and
 * English, and puts each string element's first attribute and text into the map.
 */
package com.ixtetec.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixtetec.xp.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssetsText {

    /**
     * Each constant is a key into the language files; its value equals its name, so a missing
     * entry shows on screen as this key.
     */
    public static final String network_timeout = "network_timeout";
    public static final String downloadcoins_empty_tip1 = "downloadcoins_empty_tip1";
    public static final String download_app_lackspace = "download_app_lackspace";
    public static final String sdk_txt_reward_gift = "sdk_txt_reward_gift";
    public static final String sdk_recommend = "sdk_recommend";
    public static final String SDK_UPGRADE_TITLE = "sdk_upgrade_title";
    public static final String SDK_UPGRADE_DESC = "sdk_upgrade_desc";
    public static final String SDK_UPGRADE_CONFIRM = "sdk_upgrade_confirm";
    public static final String SDK_UPGRADE_CANCEL = "sdk_upgrade_cancel";
    public static final String SDK_FORCE_UPGRADE_TITLE = "sdk_force_upgrade_title";
    public static final String SDK_FORCE_UPGRADE_DESC = "sdk_force_upgrade_desc";
    public static final String SDK_FORCE_UPGRADE_CONFIRM = "sdk_force_upgrade_confirm";
    public static final String sdk_network_for_downloading = "sdk_network_for_downloading";
    public static final String SDK_CONTINUE = "sdk_continue";
    public static final String SDK_PIRACY_TITLE = "sdk_piracy_title";
    public static final String SDK_PIRACY_DESCRIPTION = "sdk_piracy_description";
    public static final String SDK_PIRACY_CONFIRM = "sdk_piracy_confirm";
    public static final String SDK_PIRACY_CANCEL = "sdk_piracy_cancel";
    public static final String sdk_btn_reward_get = "sdk_btn_reward_get";
    public static final String sdk_no_data = "sdk_no_data";
    public static final String sdk_download_free = "sdk_download_free";
    public static final String sdk_set_free = "sdk_set_free";
    public static final String SDK_POPULAR_TOOLS = "sdk_popular_tools";
    public static final String sdk_install = "sdk_install";
    public static final String sdk_not_find_webview = "sdk_not_find_webview";
    public static final String sdk_safe_download_title = "sdk_safe_download_title";

    /**
     * Key to text for the language named by sCurrentLanguage; emptied on a language change and
     * refilled on the next getText.
     */
    private static HashMap<String, String> sResouceId2TextMap = new HashMap<String, String>();

    /**
     * Absolute class-path prefix; getAsString adds string/ and a file name, so English resolves to
     * ASSETS_PATH + string/lang_en.xml.
     */
    private static final String ASSETS_PATH = "/com/ixtetec/common/assets/";
    private static final String DEFAULT_TEXT_FILE = "lang_en.xml";
    /**
     * File name last chosen by getString, such as lang_en.xml; null before the first load.
     */
    private static String sCurrentLanguage;

    public static final CharSequence getText(Context context, String resouceId) {
        init(context);
        String textString = sResouceId2TextMap.get(resouceId);

        // An empty or missing entry yields the key, e.g. getText(context, sdk_install) returns
        // sdk_install when the file has no such string.
        return TextUtils.isEmpty(textString) ? resouceId : textString;
    }

    private static void init(Context context) {
        // File names are compared, not language codes; the first call skips this because
        // sCurrentLanguage is still empty.
        if (!TextUtils.isEmpty(sCurrentLanguage)
                && !TextUtils.equals(getLanguageFileName(context), sCurrentLanguage)) {
            sResouceId2TextMap.clear();
        }
        // A non-empty map means the current language is loaded; if loading produced nothing, the
        // map stays empty and each later call repeats the read and parse.
        if (sResouceId2TextMap.size() > 0) {
            return;
        }

        String text = getString(context);
        doParseXml(text);
    }

    private static String getAsString(String fileName) {
        // Fallback order is the requested file, then lang_<device language>.xml, then lang_en.xml;
        // e.g. with lang_fr_CA.xml absent and device language de, lang_de.xml is used if bundled.
        InputStream localAssetStream = getAssetStream("string/" + fileName);
        if (null == localAssetStream) {
            localAssetStream =
                    getAssetStream("string/"
                            + String.format("lang_%s.xml", Locale.getDefault().getLanguage()));
        }

        if (null == localAssetStream) {
            localAssetStream = getAssetStream("string/" + DEFAULT_TEXT_FILE);
        }

        if (null == localAssetStream) {
            return "";
        }

        try {
            // available() only sizes the initial buffer; the loop reads until -1, so the whole
            // stream is collected.
            ByteArrayOutputStream out = new ByteArrayOutputStream(localAssetStream.available());
            byte[] buffer = new byte[1024];
            int read;
            while ((read = localAssetStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            // Decoded with the platform default charset.
            String result = new String(out.toByteArray());
            out.close();
            return result;
        } catch (Exception e) {
            LogUtil.w(e);
        } finally {
            if (null != localAssetStream) {
                try {
                    localAssetStream.close();
                } catch (IOException e) {
                    LogUtil.w(e);
                }
            }
        }

        // Reached after a read failure; the empty result makes getString try the default file.
        return "";
    }

    private static XmlPullParser getXmlPullParser(String xmlString) {
        if (TextUtils.isEmpty(xmlString)) {
            return null;
        }

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xmlString));
            return pullParser;
        } catch (Exception e) {
            LogUtil.w(e);
        }

        return null;
    }

    private static String getLanguageFileName(Context context) {
        // For publisher language en_US this gives lang_en_US.xml.
        return String.format("lang_%s.xml", MobileInfoUtils.getPublisherLanguage(context));
    }

    private static String getString(Context context) {

        // Recorded before reading, so even a fallback load is tagged with the requested name, and
        // init does not reload while that name stays the same.
        sCurrentLanguage = getLanguageFileName(context);
        String text = getAsString(sCurrentLanguage);
        if (TextUtils.isEmpty(text)) {
            text = getAsString(DEFAULT_TEXT_FILE);
        }

        return text;
    }

    private static void doParseXml(String xmlString) {
        try {
            XmlPullParser pullParser = getXmlPullParser(xmlString);
            if (null == pullParser) {
                return;
            }

            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();

                        if (tagName.equals("string")) {
                            // Takes the first attribute whatever its name, so <string
                            // name="k">v</string> maps k to v; nextText moves the parser onto the
                            // end tag, and next() below continues after it.
                            String textName = pullParser.getAttributeValue(0);
                            String text = pullParser.nextText();

                            // A repeated key keeps the last text.
                            sResouceId2TextMap.put(textName, text);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        break;

                    case XmlPullParser.END_DOCUMENT:
                        break;
                }

                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // A parse error stops parsing but keeps entries already added.
            LogUtil.w(e);
        }
    }

    public static InputStream getAssetStream(String filename) {
        // Returns null when the resource is absent, which getAsString uses to move on to its next
        // fallback.
        return AssetsText.class.getResourceAsStream(ASSETS_PATH + filename);
    }
}
