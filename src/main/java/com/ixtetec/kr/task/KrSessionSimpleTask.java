/*
 * Sends new sessions and acts on the authentication reply. A failed upload stores each session
 * through SessionDBAdapter, except under command "4", which is not cached. A successful "4" reply
 * saves the IsValid result through KrUtil and, when that result is false, posts
 * PiracyAppManager.showDialog to the AnalyticsAgentImp handler.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.kr.AnalyticsAgentImp;
import com.ixtetec.kr.common.db.SessionDBAdapter;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Content;
import com.ixtetec.kr.util.KrUtil;
import com.ixtetec.kr.util.PiracyAppManager;

import java.util.ArrayList;

public class KrSessionSimpleTask extends KrSessionAbstractTask {

    private SessionDBAdapter sessionDBAdapter;

    public KrSessionSimpleTask(Context context, KrTaskListener flurryTaskListener) {
        super(context, flurryTaskListener);
        sessionDBAdapter = new SessionDBAdapter(context);
    }

    @Override
    public void onFailure(String command, ArrayList<? extends Content> contents) {
        if ("4".equals(command)) {
            /**
             * 接口报错时，不缓存，并记录报错信息
             */
            LogUtil.d("authenticate task failure");
        } else {
            LogUtil.d("task failure");
            for (Content session : contents) {
                LogUtil.d("write to db: " + session.toPrettyString());
                sessionDBAdapter.insert(session.getContentValues());
            }
        }
    }

    @Override
    public void onSuccess(final String command, ArrayList<? extends Content> contents, Bundle response) {
        // Successful uploads under other commands need no action here.
        if ("4".equals(command)) {
            if (response != null && response.containsKey("IsValid")) {
                // The default of true is not used once containsKey has passed; KrProtocol puts
                // this key only when the tag read true or false.
                final boolean isValid = response.getBoolean("IsValid", true);
                KrUtil.setAuthenticateApprove(mContext, isValid);
                if (!isValid) {
                    LogUtil.d("authenticate result: invalid");
                    // The dialog is shown through the handler's post rather than inside this
                    // callback; with no handler it is skipped and only logged.
                    if (AnalyticsAgentImp.getHandler() != null) {
                        AnalyticsAgentImp.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                PiracyAppManager.showDialog(AnalyticsAgentImp.getContext());

                            }
                        });

                    } else {
                        LogUtil.d("Failed to create dialog");
                    }
                } else {
                    LogUtil.d("authenticate result: valid");
                }
            }
        }
    }
}
