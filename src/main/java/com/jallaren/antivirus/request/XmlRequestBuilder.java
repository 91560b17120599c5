/*
 * Builds the XML request body for one command from the given ContentValues, device and build data,
 * and stored preferences. build() starts a fresh buffer, and assemble() appends the sections in a
 * fixed order. That order is the Request header with protocol and command, then MobileInfo,
 * ClientInfo, ServiceInfo, an empty SpecificInfo and the closing tag; the text is then logged and
 * returned. Only the install referrer is wrapped in CDATA, and every other value is appended as it
 * is.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.LanguageCodes;
import com.jallaren.antivirus.common.AppBuildConfig;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.common.DeviceUtils;
import com.jallaren.antivirus.util.AppPreferences;
import com.jallaren.antivirus.util.FeaturePreferences;
import com.jallaren.antivirus.util.LogUtil2;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.system.NetworkChecker;

import java.util.Locale;

public class XmlRequestBuilder {
    private ContentValues values;
    private Context context;
    private PhoneListener callback;
    private int command;
    private StringBuffer xml;

    public XmlRequestBuilder(ContentValues values, Context context, PhoneListener listener, int command) {
        this.values = values;
        this.context = context;
        this.callback = listener;
        this.command = command;
    }

    public String build() {
        // A new buffer per call keeps repeated build() calls from accumulating output.
        xml = new StringBuffer();
        return assemble();
    }

    private String assemble() {
        // header
        appendHeader();

        // content
        appendMobileInfo();
        appendClientInfo();
        appendServiceInfo();
        appendSpecificInfo();

        // footer
        appendFooter();
        LogUtil2.debug("AVService", xml.toString());
        return xml.toString();
    }

    private void appendHeader() {
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<Request>\n");
        xml.append("\t<Protocol>");
        xml.append("A-AV/6.6");
        xml.append("</Protocol>\n");
        xml.append("\t<Command>");
        // The command is written as its decimal value, e.g. <Command>40</Command>.
        xml.append(this.command);
        xml.append("</Command>\n");
    }

    private void appendFooter() {
        xml.append("</Request>");
    }

    private void appendMobileInfo() {
        xml.append("\t<MobileInfo>\n");

        xml.append("\t\t<Model>");
        xml.append(AppBuildConfig.DEVICE_MODEL);
        xml.append("</Model>\n");

        xml.append("\t\t<Language>");
        xml.append(LanguageCodes.getLanguageCode());
        xml.append("</Language>\n");

        xml.append("\t\t<Locale>");
        // Language and country are joined by an underscore, e.g. en_US; a locale with no country
        // gives en_.
        xml.append(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        xml.append("</Locale>\n");

        xml.append("\t\t<Country>");
        xml.append("86");
        xml.append("</Country>\n");

        xml.append("\t\t<WIFIMAC>");
        // A missing WIFIMAC leaves the element empty rather than omitting it, as happens with the
        // other optional fields in these sections.
        if (values.getAsString("WIFIMAC") != null) {
            xml.append(values.getAsString("WIFIMAC"));
        }
        xml.append("</WIFIMAC>\n");

        xml.append("\t\t<SMSCenter>");
        // The SMS center is filled only in legacy mode; command 19 calls refreshSmsCenterCode and
        // every other command calls getSmsCenterCode.
        if (LanguageCodes.isLegacyMode()) {
            if (this.command == 19) {
                xml.append(CommonMethod.refreshSmsCenterCode(context));
            } else {
                xml.append(CommonMethod.getSmsCenterCode(context));
            }
        }
        xml.append("</SMSCenter>\n");

        xml.append("\t\t<APN>");
        // APN is written only when the key exists with a non-empty value; otherwise the element
        // stays empty.
        if (values.containsKey("APN") && !values.getAsString("APN").equals("")) {
            xml.append(values.getAsString("APN"));
        } else {
            xml.append("");
        }
        xml.append("</APN>\n");

        xml.append("\t\t<Timezone>");
        xml.append(AppBuildConfig.TIMEZONE);
        xml.append("</Timezone>\n");

        xml.append("\t\t<AndroidID>");
        xml.append(NetworkChecker.getAndroidId(context));
        xml.append("</AndroidID>\n");

        xml.append("\t\t<SdkVersion>");
        xml.append(NetworkChecker.getSdkVersion());
        xml.append("</SdkVersion>\n");

        xml.append("\t\t<IP>");
        xml.append(AppBuildConfig.IP_ADDRESS);
        xml.append("</IP>\n");

        xml.append("\t</MobileInfo>\n");
    }

    private void appendClientInfo() {
        xml.append("\t<ClientInfo>\n");

        xml.append("\t\t<SoftLanguage>");
        xml.append(LanguageCodes.getLanguageCode());
        xml.append("</SoftLanguage>\n");

        xml.append("\t\t<PlatformID>");
        xml.append(AppBuildConfig.PLATFORM_ID);
        xml.append("</PlatformID>\n");

        xml.append("\t\t<EditionID>");
        xml.append(CommonMethod.getEditionId(context));
        xml.append("</EditionID>\n");

        xml.append("\t\t<SubCoopID>");
        String channel = FeaturePreferences.getStringConfigValue(context, NQSPFManager.EnumIMConfig.chanelid);
        // An empty stored channel falls back to the build's APP_ID.
        if (channel.equals("")) {
            channel = AppBuildConfig.APP_ID;
        }
        xml.append(channel);
        xml.append("</SubCoopID>\n");
        // These three values are read for every command but written only for commands 40 and 19.
        String referrer = NQSPFManager.getInstance(context).imConfig.getString(NQSPFManager.EnumIMConfig.installReferrrer);
        boolean isOverwrite = DeviceUtils.isOverwriteInstall(context);
        String appCode = AppPreferences.getInstalledNQProduct(context);
        if ((command == 40 || command == 19)) {
            // The referrer element is left out entirely when empty, while IsCoverInstall, written
            // as Y or N, and OtherNQProduct are always written for these commands.
            if (!TextUtils.isEmpty(referrer)) {
                xml.append("\t\t<InstallReferrer>");
                xml.append("<![CDATA[" + referrer + "]]>");
                xml.append("</InstallReferrer>\n");
            }
            xml.append("\t\t<IsCoverInstall>");
            xml.append(isOverwrite ? "Y" : "N");
            xml.append("</IsCoverInstall>\n");

            xml.append("\t\t<OtherNQProduct>");
            xml.append(appCode);
            xml.append("</OtherNQProduct>\n");
        }
        xml.append("\t</ClientInfo>\n");
    }

    private void appendServiceInfo() {
        xml.append("\t<ServiceInfo>\n");

        xml.append("\t\t<UID>");
        if (values.containsKey("UID")) {
            // A key present with a null value appends the text null, since that is what
            // StringBuffer.append does with a null String.
            xml.append(values.getAsString("UID"));
        }
        xml.append("</UID>\n");

        xml.append("\t\t<Business>");
        xml.append("141");
        xml.append("</Business>\n");

        xml.append("\t</ServiceInfo>\n");
    }

    private void appendSpecificInfo() {
        xml.append("\t<SpecificInfo>\n");

        // Nothing is added between these tags, so every request carries an empty SpecificInfo.
        xml.append("\t</SpecificInfo>\n");
    }
}
