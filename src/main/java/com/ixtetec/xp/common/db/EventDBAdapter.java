/*
 * Keeps events in the event table and tracks their upload state with two status values, NOT_UPLOAD
 * and UPLOAD_ING. New events are inserted as rows stamped with the current time.
 * getUploadEventItems fetches every not-yet-uploaded event and rewrites each row as uploading, so
 * a second call does not hand out the same events again. resetEventStatus moves uploading rows
 * back to not uploaded, and deleteAllByStatus drops rows in a given state. All reads go through
 * queryEventsByStatus, and all rewrites go through updateEvent, which matches rows by event id.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixtetec.common.db.BaseDBAdapter;
import com.ixtetec.xp.common.db.table.EventTable;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.model.EventItem;
import com.ixtetec.xp.model.EventItemList;

public class EventDBAdapter extends BaseDBAdapter {
	/**
	 * Rows in this state are returned by getUploadEventItems and counted by needUnloadEvents.
	 */
	public static final int NOT_UPLOAD = 0;
	/**
	 * Rows carry this value while they are handed out for upload; resetEventStatus turns them back
	 * to NOT_UPLOAD.
	 */
	public static final int UPLOAD_ING = 1;

	public EventDBAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return EventTable.TABLE_NAME;
	}

	public EventItemList getUploadEventItems() {
		// queryEventsByStatus always returns a list, empty when nothing matches or the query
		// fails, so this loop needs no null check.
		EventItemList list = queryEventsByStatus(EventDBAdapter.NOT_UPLOAD);

		for (EventItem event : list) {
			event.setStatus(EventDBAdapter.UPLOAD_ING);
		}
		// The status change is written row by row only after all rows have been read. The caller
		// receives the same objects, already showing UPLOAD_ING.
		updateEvents(list);

		return list;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Public Methods:
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * 将事件标记为未上传
	 * 
	 * @throws Exception
	 */
	public void resetEventStatus() throws Exception {
		// For example, with three rows at status 1, each is set to 0 in memory and then written
		// back by its event id.
		EventItemList list = queryEventsByStatus(EventDBAdapter.UPLOAD_ING);
		if (list == null || list.size() == 0) return;

		for (EventItem event : list) {
			event.setStatus(EventDBAdapter.NOT_UPLOAD);
		}

		updateEvents(list);
	}

	/**
	 * 插入事件
	 * 
	 * @param campaignId
	 * @param campaignType
	 * @param type
	 *            事件类型
	 * @param status
	 *            事件状态
	 * @param productName
	 * @param appId
	 * @param url
	 * @param packageName
	 * @param placeId
	 */
	public long insertEvent(String campaignId, int campaignType, int type, int status, String productName,
			String appId, String url, String packageName, String placeId) {
		// An empty campaign id is only logged; the row is still inserted.
		if (TextUtils.isEmpty(campaignId)) {
			LogUtil.d("EventDBAdapter insert event exception: campaignId is empty. " + "EventType: " + type
					+ " CampaignType:" + campaignType);
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put(EventTable.CAMPAIGN_ID, campaignId);
		contentValues.put(EventTable.CAMPAIGN_TYPE, campaignType);
		contentValues.put(EventTable.TYPE, type);
		contentValues.put(EventTable.STATUS, status);
		contentValues.put(EventTable.PRODUCT_NAME, productName);
		// The action time is taken here rather than from the caller, so it records when the row
		// was written.
		contentValues.put(EventTable.ACTION_TIME, System.currentTimeMillis());
		contentValues.put(EventTable.APP_ID, appId);
		contentValues.put(EventTable.IMPRESSION_URL, url);
		contentValues.put(EventTable.EXPAND_PARAMETER, packageName);
		contentValues.put(EventTable.PLACE_ID, placeId);
		LogUtil.w("insertEvent:" + contentValues.toString());

		// Returns the base insert's result unchanged.
		return super.insert(null, contentValues);
	}

	public int deleteAllByStatus(int status) {
		// A negative status is only logged. The delete still runs and matches whatever rows carry
		// that value.
		if (status < 0) LogUtil.d("EventDBAdapter deleteAllByStatus exception: status less than 0. status: " + status);
		return super.delete(EventTable.STATUS + "= ?", new String[] { String.valueOf(status) });
	}

	public boolean needUnloadEvents() {
		try {
			// True when at least one row has status NOT_UPLOAD. It loads every such row just to
			// count them.
			return queryEventsByStatus(NOT_UPLOAD).size() != 0;
		} catch (Exception e) {
			LogUtil.w(e);
		}
		return false;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Private Methods:
	// /////////////////////////////////////////////////////////////////////////
	private void updateEvents(EventItemList events) {
		// Makes one update per event, each a separate call into updateEvent.
		for (EventItem event : events) {
			updateEvent(event);
		}
	}

	private int updateEvent(EventItem event) {
		if (event == null) LogUtil.w("EventDBAdapter updateEvent exception: event is null");

		if (TextUtils.isEmpty(event.getCampaignId())) LogUtil.w("EventDBAdapter updateEvent exception: campaignId is empty");

		ContentValues values = new ContentValues();
		// Campaign type and app id are not put here, so an update leaves those columns as they
		// were. Every other mapped field is overwritten with the object's current value.
		values.put(EventTable.CAMPAIGN_ID, event.getCampaignId());
		values.put(EventTable.TYPE, event.getEventType());
		values.put(EventTable.STATUS, event.getStatus());
		values.put(EventTable.PRODUCT_NAME, event.getProductName());
		values.put(EventTable.ACTION_TIME, event.getActionTime());
		values.put(EventTable.EVENT_ID, event.getEventId());
		values.put(EventTable.IMPRESSION_URL, event.getImpressionUrl());
		values.put(EventTable.EXPAND_PARAMETER, event.getExpandParameter());
		values.put(EventTable.PLACE_ID, event.getPlaceId());

		// Update row
		final String where = EventTable.EVENT_ID + " = ?";
		// The event id is turned into text by string concatenation so it can be bound as the where
		// argument.
		final String[] selectionArgs = { event.getEventId() + "" };
		return super.update(values, where, selectionArgs);
	}

	private EventItemList queryEventsByStatus(int status) {
		EventItemList list = new EventItemList();
		String where = EventTable.STATUS + "= ?";
		String[] whereArgs = { String.valueOf(status) };

		Cursor cursor = null;
		try {
			// The database is opened for each query and closed in finally, which also covers the
			// early return on a null cursor.
			cursor = databaseManager.openDatabase().query(getTableName(), null, where, whereArgs, null, null, null);
			if (cursor == null) return list;
			if (cursor.moveToFirst()) {
				do {
					EventItem event = new EventItem();
					// Fields are read by column name. EVENT_ID supplies the key that updateEvent
					// later uses to find the row.
					event.setCampaignId(cursor.getString(cursor.getColumnIndex(EventTable.CAMPAIGN_ID)));
					event.setCampaignType(cursor.getString(cursor.getColumnIndex(EventTable.CAMPAIGN_TYPE)));
					event.setProductName(cursor.getString(cursor.getColumnIndex(EventTable.PRODUCT_NAME)));
					event.setEventType(cursor.getInt(cursor.getColumnIndex(EventTable.TYPE)));
					event.setStatus(cursor.getInt(cursor.getColumnIndex(EventTable.STATUS)));
					event.setActionTime(cursor.getLong(cursor.getColumnIndex(EventTable.ACTION_TIME)));
					event.setEventId(cursor.getInt(cursor.getColumnIndex(EventTable.EVENT_ID)));
					event.setAppId(cursor.getString(cursor.getColumnIndex(EventTable.APP_ID)));
					event.setImpressionUrl(cursor.getString(cursor.getColumnIndex(EventTable.IMPRESSION_URL)));
					event.setExpandParameter(cursor.getString(cursor.getColumnIndex(EventTable.EXPAND_PARAMETER)));
					event.setPlaceId(cursor.getString(cursor.getColumnIndex(EventTable.PLACE_ID)));
					list.add(event);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Errors are logged, and the rows read so far are returned.
			LogUtil.w(e);
		} finally {
			if (cursor != null) cursor.close();
			databaseManager.closeDatabase();
		}

		return list;
	}
}
