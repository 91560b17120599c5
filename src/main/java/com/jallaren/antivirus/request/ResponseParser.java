/*
 * SAX handler that flattens a server XML reply into the ContentValues it was given. Each element
 * start clears the shared text buffer and copies selected attributes of MemberInfo, Notification
 * and LocalVirusFile, and characters gathers the element text. Each element end stores the trimmed
 * text under the element name when that name is on a fixed list. Because ContentValues.put
 * replaces, a later element or attribute with the same key overwrites an earlier one.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ResponseParser extends DefaultHandler2 {
    private ContentValues values;
    private PhoneListener callback;
    private StringBuffer textBuffer;
    private boolean hasMemberInfo = false;
    private boolean hasNotification = false;

    public ResponseParser(ContentValues values, PhoneListener listener) {
        this.values = values;
        this.callback = listener;
        this.textBuffer = new StringBuffer();
    }

    public void reset() {
        // After this the buffer is null, so the handler cannot parse another document.
        textBuffer = null;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Clearing here drops any text a parent element gathered before a child element starts.
        textBuffer.setLength(0);

        if (localName.equals("MemberInfo")) {
            putAttribute("isMember", attributes);
        } else if (localName.equals("Notification")) {
            // Stores an empty marker so the key exists even without text; text inside the element
            // later replaces it, so <Notification id="5">Hi</Notification> ends with
            // Notification=Hi and id=5.
            values.put(localName, "");
            putAttribute("id", attributes);
            putAttribute("button", attributes);
            putAttribute("event", attributes);
            // The Url attribute shares its key with the Url element, so the text of a later <Url>
            // element overwrites it.
            putAttribute("Url", attributes);
        } else if (localName.equals("LocalVirusFile")) {
            putAttribute("version", attributes);
            putAttribute("size", attributes);
            putAttribute("md5", attributes);
            putAttributeAs("name", "lvfName", attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Only fully empty text ends here; whitespace-only text, such as indentation between
        // elements, passes this check but fails the trim test below and is then cleared.
        if (TextUtils.isEmpty(textBuffer)) {
            return;
        }

        // put value
        if (isKnownTag(localName)
                && !TextUtils.isEmpty(textBuffer.toString().trim())) {
            values.put(localName, textBuffer.toString().trim());
        }

        textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node in several chunks, so text is appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
    }

    private void putAttribute(String key, Attributes attributes) {
        String value = attributes.getValue(key);
        // Missing or empty attributes are skipped, so an earlier value under the same key stays.
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    private void putAttributeAs(String attributeName, String key, Attributes attributes) {
        String value = attributes.getValue(attributeName);
        if (!TextUtils.isEmpty(value)) {
            values.put(key, value);
        }
    }

    private boolean isKnownTag(String tag) {
        // Matching is exact and case-sensitive, which is why Url and URL both appear and are
        // stored as separate keys.
        return tag.equals("Command")
                || tag.equals("SessionInfo")
                || tag.equals("UID")
                || tag.equals("UserType")
                || tag.equals("LevelName")
                || tag.equals("IsRegistered")
                || tag.equals("ExpiredTime")
                || tag.equals("IsATSEnable")
                || tag.equals("IsDeductEnable")
                || tag.equals("NextPayTime")
                || tag.equals("NextConnectTime")
                || tag.equals("NextConnectInterval")
                || tag.equals("PurchasedVirusVersion")
                || tag.equals("LatestVirusVersion")
                || tag.equals("Alias")
                || tag.equals("WapUrl")
                || tag.equals("OperationType")
                || tag.equals("ReConfirmPrompt")
                || tag.equals("PaymentCentreUrl")
                || tag.equals("NextStepCmd-YES")
                || tag.equals("NextStepCmd-NO")
                || tag.equals("IsSendVisible")
                || tag.equals("Number")
                || tag.equals("Country")
                || tag.equals("LocalVirusFile")
                || tag.equals("ErrorCode")
                || tag.equals("IsDataIgnore")
                || tag.equals("FreeTimeConnectExpired")
                || tag.equals("IsNeedSecurityDownload")
                || tag.equals("Count")
                || tag.equals("Url")
                || tag.equals("URL")
                || tag.equals("MainTitle")
                || tag.equals("SubTitle")
                || tag.equals("Notification")
                || tag.equals("IsGoogleInAppChargeSuccess")
                || tag.equals("MerId")
                || tag.equals("OrderId")
                || tag.equals("MerDate")
                || tag.equals("Amount")
                || tag.equals("MerPriv")
                || tag.equals("Expand")
                || tag.equals("OrderId")
                || tag.equals("ServerDomain")
                || tag.equals("VirusWhiteListQueryCycle")
                || tag.equals("VirusWhiteListLatestVersion")
                || tag.equals("VirusWhiteListLatestFileName");
    }
}
