/*
 * Stores one row of click information per campaign and per app package in the click table, on top
 * of the shared base adapter. Inserting first deletes any row with the same campaign id or the
 * same package name, so the newest click replaces older ones. Reads look rows up by package name.
 * Before each read, rows whose click time is more than 24 hours old are purged, so stale clicks
 * never come back.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtetec.common.db.BaseDBAdapter;
import com.ixtetec.xp.common.db.table.ClickTable;
import com.ixtetec.xp.common.util.LogUtil;
import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.ClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ClickDBAdapter extends BaseDBAdapter {

	public ClickDBAdapter(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return ClickTable.TABLE_NAME;
	}

	/**
	 * campaign改变为ClickInfo插入数据库
	 * 
	 * @param campaign
	 */
	public void insert(final CampaignItem campaign) {
		// A null campaign is ignored. Otherwise it is converted through the ClickInfo constructor
		// and goes through the same replace-then-insert path.
		if (campaign == null) return;
		insert(new ClickInfo(campaign));
	}

	/**
	 * 插入一条点击信息
	 * 
	 * @param clickInfo
	 */
	public void insert(final ClickInfo clickInfo) {
		if (clickInfo == null) return;
		// 删除同包名或同campaignId的记录
		removeByCampaign(clickInfo.getCampaignId());
		removeByPackageName(clickInfo.getPackageName());

		// 插入数据库
		ContentValues values = new ContentValues();
		values.put(ClickTable.CAMPAIGN_ID, clickInfo.getCampaignId());
		values.put(ClickTable.CAMPAIGN_TYPE, clickInfo.getCampaignType());
		values.put(ClickTable.REAL_CAMPAIGN_TYPE, clickInfo.getRealCampaignType());
		values.put(ClickTable.PACKAGE_NAME, clickInfo.getPackageName());
		values.put(ClickTable.CLICK_TIME, clickInfo.getClickTime());
		values.put(ClickTable.APP_NAME, clickInfo.getAppName());
		values.put(ClickTable.IMPRESSION_URL, clickInfo.getImpressionUrl());
		values.put(ClickTable.EXPAND_PARAMETER, clickInfo.getExpandParameter());
		values.put(ClickTable.APP_ALIAS, clickInfo.getAppAlias());
		values.put(ClickTable.PLACEMENT_NAME, clickInfo.getPlacementName());
		values.put(ClickTable.PLACEMENT_ID, clickInfo.getPlacementId());
		LogUtil.d("insert click info: " + clickInfo.getAppName());
		super.insert(null, values);
	}

	/**
	 * 
	 * @param packageName
	 *            包名
	 * @return 对应包名的点击信息列表，未找到时为空列表
	 */
	public List<ClickInfo> get(final String packageName) {
		// 先删除过期的数据
		removeExpired();

		// 查询可以返回的数据
		List<ClickInfo> list = new ArrayList<ClickInfo>();
		// Expired rows were deleted just above, so only clicks from the last 24 hours can match.
		// The package name is bound as an argument rather than concatenated into the SQL.
		final String selection = ClickTable.PACKAGE_NAME + " = ?";
		final String[] selectionArgs = { packageName };

		Cursor cursor = null;
		try {
			// The database is opened for each call and released in the finally block, so every
			// exit path closes it, including the early return on a null cursor.
			cursor = databaseManager.openDatabase().query(getTableName(), null, selection, selectionArgs, null,
					null, null);
			if (cursor == null) return list;
			// moveToFirst is false on an empty result, which leaves the returned list empty rather
			// than null.
			if (cursor.moveToFirst()) {
				do {
					ClickInfo clickInfo = new ClickInfo();
					// Columns are looked up by name, so the mapping does not depend on the column
					// order in the table.
					clickInfo.setCampaignId(cursor.getString(cursor.getColumnIndex(ClickTable.CAMPAIGN_ID)));
					clickInfo.setCampaignType(cursor.getInt(cursor.getColumnIndex(ClickTable.CAMPAIGN_TYPE)));
					clickInfo.setRealCampaignType(cursor.getInt(cursor.getColumnIndex(ClickTable.REAL_CAMPAIGN_TYPE)));
					clickInfo.setPackageName(cursor.getString(cursor.getColumnIndex(ClickTable.PACKAGE_NAME)));
					clickInfo.setClickTime(cursor.getLong(cursor.getColumnIndex(ClickTable.CLICK_TIME)));
					clickInfo.setAppName(cursor.getString(cursor.getColumnIndex(ClickTable.APP_NAME)));
					clickInfo.setImpressionUrl(cursor.getString(cursor.getColumnIndex(ClickTable.IMPRESSION_URL)));
					clickInfo.setExpandParameter(cursor.getString(cursor.getColumnIndex(ClickTable.EXPAND_PARAMETER)));
					clickInfo.setAppAlias(cursor.getString(cursor.getColumnIndex(ClickTable.APP_ALIAS)));
					clickInfo.setPlacementName(cursor.getString(cursor.getColumnIndex(ClickTable.PLACEMENT_NAME)));
					clickInfo.setPlacementId(cursor.getString(cursor.getColumnIndex(ClickTable.PLACEMENT_ID)));
					list.add(clickInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure while reading is logged and swallowed. Rows already added stay in the
			// returned list.
			LogUtil.w(e);
		} finally {
			if (cursor != null) cursor.close();
			databaseManager.closeDatabase();
		}
		return list;
	}

	/**
	 * 删除对应pkg的所有数据
	 * 
	 * @param pkg
	 */
	public void remove(final String pkg) {
		// Does the same delete as removeByPackageName. The affected row count from the base delete
		// is only logged.
		int row = super.delete(ClickTable.PACKAGE_NAME + " = ?", new String[] { pkg });
		LogUtil.d("remove by package row:" + row);
	}

	/**
	 * 根据campaignId删除对应的click信息
	 * 
	 * @param campaignId
	 */
	public void removeByCampaign(String campaignId) {
		// Called from insert before each new row, so every insert through this class replaces any
		// earlier row for the same campaign.
		int row = super.delete(ClickTable.CAMPAIGN_ID + " = ?", new String[] { campaignId });
		LogUtil.d("remove by campaign: " + campaignId + " row:" + row);
	}

	/**
	 * 根据 packageName删除对应的click信息
	 * 
	 * @param packageName
	 */
	public void removeByPackageName(String packageName) {
		int row = super.delete(ClickTable.PACKAGE_NAME + " = ?", new String[] { packageName });
		LogUtil.d("remove by packageName: " + packageName + " row:" + row);
	}

	/**
	 * 删除24小时之前的点击信息
	 */
	private void removeExpired() {
		// 删除24小时之前的记录
		final long positionTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
		// The cutoff is now minus 86,400,000 ms. For example, at now = 100,000,000 the cutoff is
		// 13,600,000: a row at 13,599,999 is deleted, while one at exactly 13,600,000 survives
		// because the comparison is strict.
		final String where = ClickTable.CLICK_TIME + " < ?";
		final String[] selectionArgs = { String.valueOf(positionTime) };
		// Unlike the public removes, this delete is not logged, and it runs on every get.
		super.delete(where, selectionArgs);
	}
}
