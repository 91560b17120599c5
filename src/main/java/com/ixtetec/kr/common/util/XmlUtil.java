/*
 * Builds an XML string by appending tags to one buffer in call order, so callers must pair
 * startTag and endTag themselves; getXmlTag separately pulls one element's text out of a string.
 */
package com.ixtetec.kr.common.util;

import android.text.TextUtils;

import java.util.Locale;

public class XmlUtil {
    private final StringBuffer buffer = new StringBuffer();

    public void startTag(String tag) {
        buffer.append("<").append(tag).append(">");
    }

    public void endTag(String tag) {
        buffer.append("</").append(tag).append(">");
    }

    /**
     * Content is appended as given, without escaping; writeCDATATag wraps it in a CDATA section
     * instead.
     */
    public void writeTag(String tag, String content) {
        startTag(tag);
        buffer.append(content);
        endTag(tag);
    }

    public void writeCDATATag(String tag, String content) {
        startTag(tag);
        buffer.append("<![CDATA[");
        buffer.append(content);
        buffer.append("]]>");
        endTag(tag);
    }

    public void writeString(String content) {
        buffer.append(content);
    }

    public String getXML() {
        return buffer.toString();
    }

    /**
     * Returns "" for empty input, null when either tag is absent, and otherwise the text between
     * the first <tag> and the first </tag>; for example Result in <Result>Success</Result> gives
     * Success.
     */
    public static String getXmlTag(String tag, String xml) {
        if (TextUtils.isEmpty(xml) || TextUtils.isEmpty(tag)) return "";
        String headTag = String.format(Locale.getDefault(), "<%s>", tag);
        String rearTag = String.format(Locale.getDefault(), "</%s>", tag);

        int startIndex = xml.indexOf(headTag);
        int endIndex = xml.indexOf(rearTag);
        if (startIndex != -1 && endIndex != -1) {
            return xml.substring(startIndex + headTag.length(), endIndex);
        }
        return null;
    }
}
