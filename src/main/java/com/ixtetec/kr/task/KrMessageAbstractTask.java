/*
 * Message-upload base whose request section is a MessageList element holding each content's own
 * tag in list order; a null list leaves the element out, and an empty list writes it empty.
 */
package com.ixtetec.kr.task;

import android.content.Context;

import com.ixtetec.kr.common.util.XmlUtil;
import com.ixtetec.kr.model.Content;

import java.util.List;

public abstract class KrMessageAbstractTask extends KrAbstractTask {

    public KrMessageAbstractTask(Context context, KrTaskListener krTaskListener) {
        super(context, krTaskListener);
    }

    @Override
    protected void writeSpecialTag(String command, List<? extends Content> contents, XmlUtil mXmlUtil) {
        if (contents != null) {
            mXmlUtil.startTag("MessageList");
            for (Content content : contents) {
                content.writeContentTag(mXmlUtil);
            }
            mXmlUtil.endTag("MessageList");

        }
    }
}
