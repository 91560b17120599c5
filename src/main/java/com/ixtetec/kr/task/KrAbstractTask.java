/*
 * Base for upload tasks: uploadContent builds a request XML from device and app fields plus a
 * section written by the subclass, puts it in a Bundle with the command and the contents, and
 * hands a KrProtocol to ProtocolManager. When the protocol completes, the observer stores the
 * current time in preferences, then calls onSuccess or onFailure with the same command and
 * contents, and finally onFinish, which notifies the listener. Subclasses supply writeSpecialTag
 * and the two callbacks.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.http.IHttpRequester;
import com.ixtetec.common.protocol.ProtocolManager;
import com.ixtetec.common.protocol.ProtocolObservable;
import com.ixtetec.common.protocol.ProtocolObserver;
import com.ixtetec.common.util.MobileInfoUtils;
import com.ixtetec.kr.AnalyticsAgent;
import com.ixtetec.kr.common.KrConstant;
import com.ixtetec.kr.common.SdkPreferences;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.common.util.XmlUtil;
import com.ixtetec.kr.model.Content;
import com.ixtetec.kr.protocol.KrProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上传任务任务基类
 * 处理各种公共逻辑，包括xml文件的构造，
 */
public abstract class KrAbstractTask implements KrTask {

    Context mContext;
    /**
     * May be null; onFinish then only skips the notification.
     */
    KrTaskListener krTaskListener;

    public KrAbstractTask(Context context, KrTaskListener krTaskListener) {
        this.mContext = context;
        this.krTaskListener = krTaskListener;
    }

    /**
     * Returns once the protocol is handed off; the observer captures command and contents, so the
     * callbacks receive the same list that was uploaded.
     */
    public void uploadContent(final String command, final ArrayList<? extends Content> contents) {

        LogUtil.d("start uploadContent task");
        Bundle needData = new Bundle();

        String xmlContent = getXmlContent(command, contents);
        needData.putString("xml_content", xmlContent);

        // KrProtocol reads only "xml_content" to build the body and "command" to check the reply;
        // it does not read "upload_sessions" or "priority".
        needData.putSerializable("upload_sessions", contents);
        needData.putString("command", command);

        for (Content session : contents) {
            LogUtil.d("upload_sessions:" + session.toPrettyString());
        }

        int priority = 2;

        needData.putInt("priority", priority);
        KrProtocol protocol = new KrProtocol(new ProtocolObserver() {

            @Override
            public void onCompleted(ProtocolObservable po, Bundle responseData, IHttpRequester.ResultCode resultCode) {
                // 记录最后一次上传的时间
                SdkPreferences.getInstance(mContext).setLong("00007", System.currentTimeMillis());
                // The time is written before the result branch, for every outcome, so it marks the
                // last attempt rather than the last success; onFinish runs after either callback.
                if (resultCode == IHttpRequester.ResultCode.SUCCESS) {
                    LogUtil.d("invoke on success, command: " + command);
                    onSuccess(command, contents, responseData);
                } else {
                    LogUtil.d("invoke on failure, command: " + command + ", resultCode: " + resultCode);
                    onFailure(command, contents);
                }
                onFinish();
            }
        }, needData, command);
        ProtocolManager.invoke(protocol);
    }

    /**
     * 构造export的xml文件的字符串
     */
    String getXmlContent(String command, List<? extends Content> contents) {
        XmlUtil mXmlUtil = new XmlUtil();
        // 填写xml数据
        {
            // Tags are written in a fixed order between the Request start and end tags, and the
            // subclass section comes last, just before Request is closed.
            mXmlUtil.writeString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            mXmlUtil.startTag("Request");
            mXmlUtil.writeTag("Protocol", "5.0.4");
            mXmlUtil.writeTag("Command", command);
            mXmlUtil.writeTag("AppId", AnalyticsAgent.getAppId(mContext));
            mXmlUtil.writeTag("Country", MobileInfoUtils.getCountry());
            mXmlUtil.writeTag("DeviceToken", "");
            mXmlUtil.writeTag("DeviceId", MobileInfoUtils.getAndroidId(mContext));
            mXmlUtil.writeTag("OS", AnalyticsAgent.getPlatformID(mContext));
            mXmlUtil.writeTag("Version", AnalyticsAgent.getVersionName(mContext));
            mXmlUtil.writeTag("Partner", AnalyticsAgent.getPartner(mContext));
            mXmlUtil.writeTag("GPSubcoop", AnalyticsAgent.getSubChannel(mContext));
            // 只有命令1上报referrer，其余为空
            if ("1".equals(command)) {
                String referrer = AnalyticsAgent.getReferrer(mContext);
                // Written as CDATA in both branches, so the Referrer tag is present even when it
                // is empty.
                mXmlUtil.writeCDATATag("Referrer", referrer);
            } else {
                mXmlUtil.writeCDATATag("Referrer", "");
            }
            mXmlUtil.writeTag("Timezone", MobileInfoUtils.getCurrentTimezoneOffset());
            mXmlUtil.writeTag("Mcc", MobileInfoUtils.getMCC(mContext));
            mXmlUtil.writeTag("SessioinKey", AnalyticsAgent.getSessionKey(mContext));
            mXmlUtil.writeTag("Language", MobileInfoUtils.getLanguageAndCountry());
            mXmlUtil.writeTag("Model", MobileInfoUtils.getPhoneModel());
            mXmlUtil.writeTag("OsVersion", MobileInfoUtils.getOsVersion());
            mXmlUtil.writeTag("IMSI", MobileInfoUtils.getIMSI(mContext));

            //写入publisher标签
            writePublisher(mXmlUtil);

            mXmlUtil.writeTag("Uid", AnalyticsAgent.getUid(mContext));
            //各类消息的部分
            writeSpecialTag(command, contents, mXmlUtil);
            mXmlUtil.endTag("Request");
        }

        String xmlContent = mXmlUtil.getXML();
        return xmlContent;
    }

    /**
     * 写入xml各类消息的部分
     */
    protected abstract void writeSpecialTag(String command, List<? extends Content> contents, XmlUtil mXmlUtil);

    /**
     * Publisher holds the numeric code KrConstant returns for this app's own package name, written
     * as decimal text.
     */
    private void writePublisher(XmlUtil mXmlUtil) {
        mXmlUtil.writeTag("Publisher",
                String.valueOf(KrConstant.getXpProductCode(mContext.getPackageName())));
    }

    /**
     * Called from the observer after onSuccess or onFailure; it passes this task so the listener
     * can tell which task ended.
     */
    public void onFinish() {
        if (krTaskListener != null) {
            LogUtil.d("onFinish");
            krTaskListener.onFinish(this);
        }
    }
}
