/*
 * Session-upload base whose request section has three parts in order: a Fingerprint CDATA tag, an
 * optional Products tag of codes for the products from MobileInfoUtils.getXpProducts, and a
 * SessionList holding each session's own tag. Only command "4" gets a real signature in
 * Fingerprint; other commands send it empty.
 */
package com.ixtetec.kr.task;

import android.content.Context;

import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.kr.common.KrConstant;
import com.ixtetec.kr.common.util.XmlUtil;
import com.ixtetec.kr.model.Content;
import com.ixtetec.kr.util.SignatureUtils;

import java.util.List;

public abstract class KrSessionAbstractTask extends KrAbstractTask {

    public KrSessionAbstractTask(Context context, KrTaskListener krTaskListener) {
        super(context, krTaskListener);
    }

    @Override
    protected void writeSpecialTag(String command, List<? extends Content> contents, XmlUtil mXmlUtil) {
        writeFingerPrint(command, mXmlUtil);
        writeProducts(MobileInfoUtils.getXpProducts(mContext), mXmlUtil);
        writeSessionList(contents, mXmlUtil);
    }


    private void writeFingerPrint(String command, XmlUtil mXmlUtil) {
        String finger_print = "";
        if ("4".equals(command)) {
            finger_print = SignatureUtils.getSignature(mContext);
        }
        mXmlUtil.writeCDATATag("Fingerprint", finger_print);
    }

    /**
     * 写入应用程序信息列表
     */
    private void writeProducts(List<String> products, XmlUtil mXmlUtil) {
        // With no products, the Products tag is left out entirely rather than written empty.
        if (products == null || products.size() == 0) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // Codes are comma-separated with no trailing comma; for example, products that map to 3
        // and 7 give the text "3,7".
        for (int i = 0; i < products.size(); i++) {
            if (i != 0) {
                content.append(",");
            }
            int value = KrConstant.getXpProductCode(products.get(i));
            content.append(value);
        }
        mXmlUtil.writeTag("Products", content.toString());
    }


    private void writeSessionList(List<? extends Content> contents, XmlUtil mXmlUtil) {
        mXmlUtil.startTag("SessionList");
        for (Content content : contents) {
            content.writeContentTag(mXmlUtil);
        }
        mXmlUtil.endTag("SessionList");
    }

}
