/*
 * Collects test override values from the SAX events of a flat XML document, keyed by element name.
 * startElement clears a shared text buffer, characters appends to it, and endElement copies the
 * buffered text into the field whose name matches the closing element, ignoring case, then clears
 * the buffer again. Public fields are read directly by other code and the private device fields
 * through getters. An element that never appears leaves its field null, except
 * authenticateEnabled, which defaults to true; elements with other names are consumed without
 * effect.
 */
package com.ixtetec.common.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * 本地xml文件解析类
 */
public class LocalTestDataParser extends DefaultHandler2 {

    // 是否启用鉴权
    public boolean authenticateEnabled = true;

    /**
     * Each public string field stays null unless its element appears; when an element occurs more
     * than once, the last one wins.
     */
    public String customCampaignId; // 活动编号
    public String customCampaignAppName; // 活动名称
    public String customCampaignPackageName; // 包名
    public String customCampaignUrl; // url

    public String krUrl; // KR 查询地址
    public String xpCampaignUrl; // XP活动查询地址
    public String xpPromotionUrl; // XP推广详情地址
    public String xpRewardUrl; // xp的积分展墙
    public String xpCustomUrl;

    public String xpUploadUrl; // XP使用时长统计上传
    public String checkUpgradeUrl; // 检查应用更新地址

    /**
     * Kept as the raw text; MobileInfoUtils splits it on commas.
     */
    public String supportLanguage;// 支持的语言种类 ex: zh,en

    private String imsi;
    private String imei;
    private String androidId;
    private String osVersion;
    private String wifiMacAddr;
    private String appId;
    private String trackerId;
    private String platformId;
    private String versionName;

    /**
     * Text gathered since the last start or end tag; characters may deliver one element's text in
     * several chunks, which this joins.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Names are compared ignoring case, so <IMSI> and <imsi> both fill imsi.
        if (localName.equalsIgnoreCase("imsi")) {
            this.imsi = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("imei")) {
            this.imei = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("androidId")) {
            this.androidId = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("osVersion")) {
            this.osVersion = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("wifiMacAddr")) {
            this.wifiMacAddr = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("appId")) {
            this.appId = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("trackerId")) {
            this.trackerId = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("platformId")) {
            this.platformId = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("versionName")) {
            this.versionName = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("customCampaignId")) {
            this.customCampaignId = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("customCampaignAppName")) {
            this.customCampaignAppName = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("customCampaignPackageName")) {
            this.customCampaignPackageName = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("customCampaignUrl")) {
            this.customCampaignUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("krUrl")) {
            this.krUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("xpCampaignUrl")) {
            this.xpCampaignUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("xpPromotionUrl")) {
            this.xpPromotionUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("xpRewardUrl")) {
            this.xpRewardUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("xpCustomUrl")) {
            this.xpCustomUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("xpUploadUrl")) {
            this.xpUploadUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("checkUpgradeUrl")) {
            this.checkUpgradeUrl = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("supportLanguage")) {
            this.supportLanguage = stringBuffer.toString();
        } else if (localName.equalsIgnoreCase("authenticateEnabled")) {
            // Only the text false, in any case, turns authentication off; an empty element or
            // other text such as no or 0 gives true.
            this.authenticateEnabled = !"false".equalsIgnoreCase(stringBuffer.toString());
        }
        // 清空当前的数据
        stringBuffer.setLength(0);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Clearing here drops whitespace between tags, so a nested element's value starts empty;
        // e.g. for <root>\n<imsi>123</imsi>\n</root> imsi becomes 123, and root's closing text
        // matches no field.
        stringBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Chunks are appended as delivered with no trimming, so <imei> 123 </imei> stores the
        // value with its spaces.
        stringBuffer.append(ch, start, length);
    }


    /**
     * These getters back the values that LocalTest.getTestData returns for each TestDataType.
     */
    public String getImsi() {
        return imsi;
    }

    public String getImei() {
        return imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getWifiMacAddr() {
        return wifiMacAddr;
    }

    public String getAppId() {
        return appId;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getVersionName() {
        return versionName;
    }
}
