/*
 * A usage interval identified by a command, with begin taken at construction and end left at 0
 * until assigned, stored as a row and written as a Session element of raw millisecond timestamps.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;

import com.ixtetec.kr.common.db.table.SessionTable;
import com.ixtetec.kr.common.define.Value;
import com.ixtetec.kr.common.util.Utils;
import com.ixtetec.kr.common.util.XmlUtil;

import java.io.Serializable;
import java.util.Locale;

public class Session implements Content, Serializable {
    private static final long serialVersionUID = 1L;

    public final String cmd;
    public long begin;
    public long end;
    public int id;

    public Session(String cmd) {
        this.cmd = cmd;
        this.begin = System.currentTimeMillis();
    }

    /**
     * Compares command, begin and end but not id, so two sessions with different row ids still
     * count as equal when those three values match.
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj)
            return false;
        if (obj instanceof Session) {
            Session s = (Session) obj;
            return s.cmd.equals(cmd) && s.begin == begin && s.end == end;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Gives cmd-begin-end, for example 1-1000-2000.
        return String.format(Locale.getDefault(), "%s-%d-%d", cmd, begin, end);
    }

    /**
     * Null-tolerant form of toPrettyString; an unset end of 0 is shown as the epoch in local time.
     */
    public static String toPrettyString(Session session) {
        if (session == null) {
            return "null";
        }
        return String.format(" %s, %s, %s ",
                session.cmd, Utils.getFormattedTime(session.begin), Utils.getFormattedTime(session.end));
    }

    @Override
    public String toPrettyString() {
        return String.format(" %s, %s, %s ",
                cmd, Utils.getFormattedTime(begin), Utils.getFormattedTime(end));
    }

    @Override
    public String getCommand() {
        return cmd;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(SessionTable.BEGIN, begin);
        values.put(SessionTable.END, end);
        values.put(SessionTable.CMD, cmd);
        return values;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Only the two timestamps are written; the command is not part of the element.
     */
    @Override
    public void writeContentTag(XmlUtil util) {
        util.startTag(Value.SESSION);
        util.writeTag(Value.BEGIN_TIMESTAMP, String.valueOf(begin));
        util.writeTag(Value.END_TIMESTAMP, String.valueOf(end));
        util.endTag(Value.SESSION);
    }

}
