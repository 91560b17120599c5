/*
 * Resends sessions held by SessionDBAdapter; a success removes the sent rows by id, and a failure
 * only logs, leaving them stored for another attempt.
 */
package com.ixtetec.kr.task;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.kr.common.db.SessionDBAdapter;
import com.ixtetec.kr.common.util.LogUtil;
import com.ixtetec.kr.model.Content;

import java.util.ArrayList;

public class KrSessionRetryTask extends KrSessionAbstractTask {

    private SessionDBAdapter sessionDBAdapter;

    public KrSessionRetryTask(Context context, KrTaskListener flurryTaskListener) {
        super(context, flurryTaskListener);
        sessionDBAdapter = new SessionDBAdapter(context);
    }

    @Override
    public void onFailure(String command, ArrayList<? extends Content> contents) {
        LogUtil.i("retry task failed, command: " + command + ", sessions: " + contents);
    }


    public void onSuccess(String command, ArrayList<? extends Content> contents, Bundle response) {
        LogUtil.d("task success");
        // Collects the id of each uploaded session, so a single remove call deletes just the rows
        // in this request.
        ArrayList<Integer> ids = new ArrayList<Integer>(contents.size());
        for (Content session : contents) {
            LogUtil.i("remove form db: " + session.toPrettyString());
            ids.add(session.getId());
        }
        sessionDBAdapter.remove(ids);
    }
}
