/*
 * Contract for an upload task: uploadContent starts the request, and in KrAbstractTask one of
 * onFailure or onSuccess then follows with the same command and contents.
 */
package com.ixtetec.kr.task;

import android.os.Bundle;

import com.ixtetec.kr.model.Content;

import java.util.ArrayList;

public interface KrTask {

    public void uploadContent(String command, ArrayList<? extends Content> contents);

    /**
     * 上传失败时的回调函数
     */
    public void onFailure(String command, ArrayList<? extends Content> contents);

    public void onSuccess(String command, ArrayList<? extends Content> contents, Bundle response);

}
