/*
 * A log message made of several text fields, stored as a single joined column and written as a
 * Message element with one CDATA Field per entry. packageMessage joins the fields for both storage
 * and display, and the cursor constructor splits the stored column back apart.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtetec.kr.common.db.table.MessageTable;
import com.ixtetec.kr.common.define.Value;
import com.ixtetec.kr.common.util.XmlUtil;

import java.io.Serializable;

public class Message implements Content, Serializable {

    public static final String SEPARATOR = " - ";

    public final String cmd;
    public long time;
    public int id;
    /**
     * Null until set by the caller or read from the database; a null array is stored as an empty
     * string.
     */
    public String[] messages;

    public Message(String cmd) {
        this.time = System.currentTimeMillis();
        this.cmd = cmd;
    }

    public Message(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex(MessageTable.ID));
        this.cmd = cursor.getString(cursor.getColumnIndex(MessageTable.COMMAND));
        this.time = cursor.getLong(cursor.getColumnIndex(MessageTable.TIME));
        String messageString = cursor.getString(cursor.getColumnIndex(MessageTable.MESSAGE));
        if (messageString != null) {
            // The -1 limit keeps trailing empty fields: {"a",""} is stored as "a - " and splits
            // back to two fields, where the default limit would give one. The round trip holds
            // only while no field contains the separator.
            messages = messageString.split(SEPARATOR, -1);
        }
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    @Override
    public String toPrettyString() {
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        sb.append(": ");
        String message = packageMessage();
        sb.append(message);
        return sb.toString();
    }

    private String packageMessage() {
        String message = "";
        // A null array yields an empty string, and that stored value reloads as a single empty
        // field.
        if (messages != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < messages.length; i++) {
                if (i != 0) {
                    sb.append(SEPARATOR);
                }
                sb.append(messages[i]);
            }
            message = sb.toString();
        }
        return message;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MessageTable.COMMAND, cmd);
        values.put(MessageTable.TIME, time);
        String message = packageMessage();
        values.put(MessageTable.MESSAGE, message);
        return values;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void writeContentTag(XmlUtil util) {
        if (messages != null) {
            util.startTag(Value.MESSAGE);
            for (String message : messages) {
                util.writeCDATATag(Value.MESSAGE_FILED, message);
            }
            util.endTag(Value.MESSAGE);
        }
    }

    @Override
    public String getCommand() {
        return cmd;
    }

}
