/*
 * Uploads stored events: the no-argument uploadContent reads every row of "kr_event_table" through
 * a SimpleDBAdapter and sends them under command "6", which KrProtocol routes to the event URL,
 * with the events inside an EventList element.
 */
package com.ixtetec.kr.task;

import android.content.Context;

import com.ixtetec.common.db.SimpleDBAdapter;
import com.ixtetec.kr.common.util.XmlUtil;
import com.ixtetec.kr.model.Content;
import com.ixtetec.kr.model.Event;

import java.util.List;

public abstract class KrEventAbstractTask extends KrAbstractTask {

    SimpleDBAdapter<Event> dbAdapter;

    public KrEventAbstractTask(Context context, KrTaskListener flurryTaskListener) {
        super(context, flurryTaskListener);
        dbAdapter = new SimpleDBAdapter<Event>(context, "kr_event_table");
    }


    public void uploadContent() {
        uploadContent("6", dbAdapter.queryAll(Event.class));
    }

    @Override
    protected void writeSpecialTag(String command, List<? extends Content> contents, XmlUtil mXmlUtil) {
        // A null list writes no EventList element, while an empty list writes an empty one.
        if (contents != null) {
            mXmlUtil.startTag("EventList");
            for (Content content : contents) {
                content.writeContentTag(mXmlUtil);
            }
            mXmlUtil.endTag("EventList");
        }
    }

}
