/*
 * A named event with a value and a timestamp that can be saved as a row, restored from a cursor
 * and written as an Event XML element. The two-argument constructor stamps both the millisecond
 * time and a formatted date. The no-argument one leaves the fields empty for convertModel to fill.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtetec.kr.common.db.table.KrEventTable;
import com.ixtetec.kr.common.define.Value;
import com.ixtetec.kr.common.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Event implements Content,DBAble {

	public int id;
	public String command;
	public String eventName;
	public String eventValue;
	public String eventTime;
	public long time;

	static String SEP = "|";
	/**
	 * Shared formatter producing local time with a numeric zone offset, for example +0000 when the
	 * device zone is UTC.
	 */
	static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	
	public Event() {

	}

	public Event(String eventName, String eventValue) {
		this.eventName = eventName;
		this.eventValue = eventValue;
		// Events built here always carry command "6"; convertModel instead takes the command from
		// the stored row.
		command = "6";
		time = System.currentTimeMillis();
		eventTime = SDF.format(new Date());
	}

	@Override
	public String toPrettyString() {
		// Gives name|value|date; for example name open and value 1 give open|1| followed by the
		// formatted date.
		StringBuilder sb = new StringBuilder(eventName);
		sb.append(SEP);
		sb.append(eventValue).append(SEP);
		sb.append(eventTime);
		return sb.toString();
	}

	@Override
	public String getCommand() {
		return command;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(KrEventTable.COMMAND, command);
		values.put(KrEventTable.TIME, time);
		values.put(KrEventTable.EVENT_NAME, eventName);
		values.put(KrEventTable.EVENT_VALUE, eventValue);
		values.put(KrEventTable.EVENT_TIME, eventTime);
		return values;
	}

	@Override
    public Event convertModel(Cursor cursor) {
        // Overwrites this instance from the cursor's current row and returns it, so the cursor
        // must already be positioned on a row.
        this.id = cursor.getInt(cursor.getColumnIndex(KrEventTable.ID));
        this.command = cursor.getString(cursor.getColumnIndex(KrEventTable.COMMAND));
        this.time = cursor.getLong(cursor.getColumnIndex(KrEventTable.TIME));
        this.eventName = cursor.getString(cursor.getColumnIndex(KrEventTable.EVENT_NAME));
        this.eventValue = cursor.getString(cursor.getColumnIndex(KrEventTable.EVENT_VALUE));
        this.eventTime = cursor.getString(cursor.getColumnIndex(KrEventTable.EVENT_TIME));
        return this;
    }

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void writeContentTag(XmlUtil util) {
		util.startTag(Value.EVENT);
		util.writeTag(Value.EVENT_NAME, eventName);
		util.writeTag(Value.EVENT_VALUE, eventValue);
		util.writeTag(Value.EVENT_TIME, eventTime);
		util.endTag(Value.EVENT);
	}

}
