/*
 * Sends new messages; a success stores nothing, and a failure inserts each message through
 * MessageDBAdapter, the same adapter KrMessageRetryTask removes rows from after a successful
 * resend.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.kr.common.db.MessageDBAdapter;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Content;

import java.util.ArrayList;

public class KrMessageSimpleTask extends KrMessageAbstractTask {

    private MessageDBAdapter messageDBAdapter;

    public KrMessageSimpleTask(Context context, KrTaskListener krTaskListener) {
        super(context, krTaskListener);
        messageDBAdapter = new MessageDBAdapter(context);
    }

    @Override
    public void onSuccess(String command, ArrayList<? extends Content> contents, Bundle response) {
        LogUtil.i(contents);
    }


    @Override
    public void onFailure(String command, ArrayList<? extends Content> contents) {

        // Inserts one row per message, in list order, from its getContentValues.
        for (Content message : contents) {
            LogUtil.d("write to db: " + message.toPrettyString());
            messageDBAdapter.insert(message.getContentValues());
        }
    }
}
