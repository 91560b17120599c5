/*
 * Resends messages already stored through MessageDBAdapter: on success it deletes exactly the
 * uploaded rows by id, and on failure it only logs, so the rows stay stored for a later attempt.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.kr.common.db.MessageDBAdapter;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Content;

import java.util.ArrayList;

public class KrMessageRetryTask extends KrMessageAbstractTask {


    private MessageDBAdapter messageDBAdapter;

    public KrMessageRetryTask(Context context, KrTaskListener krTaskListener) {
        super(context, krTaskListener);
        messageDBAdapter = new MessageDBAdapter(context);
    }

    @Override
    public void onSuccess(String command, ArrayList<? extends Content> contents, Bundle response) {
        // Ids come from getId of each uploaded content, so only rows that were part of this
        // request are removed; the list is sized to the contents up front.
        ArrayList<Integer> ids = new ArrayList<Integer>(contents.size());
        for (Content message : contents) {
            LogUtil.i("remove form db: " + message.toPrettyString());
            ids.add(message.getId());
        }
        messageDBAdapter.remove(ids);
    }


    @Override
    public void onFailure(String command, ArrayList<? extends Content> contents) {

        LogUtil.i(contents);
    }
}
