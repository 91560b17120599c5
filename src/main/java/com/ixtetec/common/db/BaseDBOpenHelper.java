/*
 * Opens the SQLite database file and defines its six tables. One helper per process comes from the
 * synchronized getInstance. SQLiteOpenHelper calls onCreate on a fresh file, and onUpgrade or
 * onDowngrade when the stored schema version differs from DATABASE_VERSION. All three paths run
 * createAllTable, and the two version-change paths first run dropAllTable, so any change of
 * version discards all stored rows instead of migrating them. Each builder issues a 'create table
 * if not exists' or 'drop table if exists' statement, so running one twice does no harm.
 */
package com.ixtetec.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.xp.common.util.LogUtil;

public class BaseDBOpenHelper extends SQLiteOpenHelper
{

	protected static final String DATABASE_NAME = "campaign_sdk.db";
	/**
	 * SQLiteOpenHelper stores this in the file; raising or lowering it makes the next open drop
	 * and rebuild every table.
	 */
	protected static final int DATABASE_VERSION = 311;
	private static BaseDBOpenHelper mInstance;
	private BaseDBOpenHelper(Context context)
	{  
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first caller's context is the one kept, and later contexts are ignored. Synchronized so
	 * that two threads can't construct two helpers for the same file.
	 */
	public static synchronized BaseDBOpenHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new BaseDBOpenHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createAllTable(db);
		LogUtil.i("DB Create with version:" + DATABASE_VERSION);
		com.ixtetec.kr.common.util.LogUtil.d("DB Create with version:" + DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The drop comes first because the create statements skip tables that already exist;
		// without it, an old column layout would survive the version change.
		dropAllTable(db);
		createAllTable(db);
		LogUtil.i("DB Upgrade from " + oldVersion + " to " + newVersion);
		com.ixtetec.kr.common.util.LogUtil.d("DB Upgrade from " + oldVersion + " to " + newVersion);
	}

	/**
	 * Overridden because SQLiteOpenHelper's default onDowngrade throws; here an older stored
	 * version is rebuilt the same way as an upgrade.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		dropAllTable(db);
		createAllTable(db);
		LogUtil.i("DB Downgrade from " + oldVersion + " to " + newVersion);
		com.ixtetec.kr.common.util.LogUtil.d("DB Downgrade from " + oldVersion + " to " + newVersion);
	}

	/**
	 * Drops the same six tables that createAllTable creates. No table declares a reference to
	 * another, so the order of the drops carries no meaning.
	 */
	private void dropAllTable(SQLiteDatabase db)
	{
		deleteCampaignTable(db);
		deleteClickTable(db);
		deleteEventTable(db);
		deleteSessionTable(db);
		deleteMessageTable(db);
		deleteKrEventTable(db);
	}

	/**
	 * Called from onCreate, onUpgrade and onDowngrade with the handle SQLiteOpenHelper passes in,
	 * inside the transaction it opens for version changes.
	 */
	private void createAllTable(SQLiteDatabase db)
	{
		createCampaignTable(db);
		createClickTable(db);
		createEventTable(db);
		createSessionTable(db);
		createMessageTable(db);
		createKrEventTable(db);
	}

	private void createSessionTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("create table if not exists  ");
		sql.append("session_table");
		sql.append("(");
		// AUTOINCREMENT keeps SQLite from ever reusing an id after its row is deleted.
		sql.append("id").append(" integer PRIMARY KEY autoincrement ");
		sql.append(",");
		sql.append("begin").append(" text ");
		sql.append(",");
		sql.append("end").append(" text ");
		sql.append(",");
		sql.append("cmd").append(" text ");
		sql.append(");");

		db.execSQL(sql.toString());
        LogUtil.i("sql: " + sql);
	}
	/**
	 * message_table stores time as an integer, which SimpleDBAdapter.removeExpired compares
	 * against a cutoff taken from System.currentTimeMillis.
	 */
	private void createMessageTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("create table if not exists  ");
		sql.append("message_table");
		sql.append("(");
		sql.append("id").append(" integer PRIMARY KEY autoincrement ");
		sql.append(",");
		sql.append("cmd").append(" text ");
		sql.append(",");
		sql.append("time").append(" integer ");
		sql.append(",");
		sql.append("message").append(" text ");
		sql.append(");");

		db.execSQL(sql.toString());
        LogUtil.i("sql: " + sql);
	}

	/**
	 * Shares the cmd and integer time columns with message_table, so the same time-based expiry
	 * works here. event_time is a separate text column.
	 */
	private void createKrEventTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists  ");
		sql.append("kr_event_table");
		sql.append("(");
		sql.append("id").append(" integer PRIMARY KEY autoincrement ");
		sql.append(",");
		sql.append("cmd").append(" text ");
		sql.append(",");
		sql.append("time").append(" integer ");
		sql.append(",");
		sql.append("event_name").append(" text ");
		sql.append(",");
		sql.append("event_value").append(" text ");
		sql.append(",");
		sql.append("event_time").append(" text ");
		sql.append(");");

		db.execSQL(sql.toString());
		LogUtil.i("sql: " + sql);
	}

	/**
	 * Any code that fills ContentValues or reads cursors for this table must use these column
	 * names as spelled, including the camelCase downloadUrl, promotionPriority and promotionPic.
	 * is_click, is_show and is_old are stored as integers.
	 */
	private void createCampaignTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();

		sql.append("create table if not exists  ");
		sql.append("campaign_table");
		sql.append("(");
		sql.append("id").append(" integer PRIMARY KEY autoincrement ");
		sql.append(",");
		sql.append("campaign_id").append(" text ");
		sql.append(",");
		sql.append("campaign_type").append(" integer ");
		sql.append(",");
		sql.append("real_campaign_type").append(" integer ");
		sql.append(",");
		sql.append("package_name").append(" text ");
		sql.append(",");
		sql.append("package_version").append(" text ");
		sql.append(",");
		sql.append("app_name").append(" text ");
		sql.append(",");
		sql.append("app_description").append(" text ");
		sql.append(",");
		sql.append("logo_url").append(" text   ");
		sql.append(",");
		sql.append("downloadUrl").append(" text   ");
		sql.append(",");
		sql.append("content_url").append(" text   ");
		sql.append(",");
		sql.append("is_click").append(" integer ");
		sql.append(",");
		sql.append("is_show").append(" integer ");
		sql.append(",");
		sql.append("is_old").append(" integer ");
		sql.append(",");
		sql.append("title").append(" text ");
		sql.append(",");
		sql.append("subtitle").append(" text ");
		sql.append(",");
		sql.append("promotion").append(" integer ");
		sql.append(",");
		sql.append("status").append(" text ");
		sql.append(",");
		sql.append("click_time").append(" text ");
		sql.append(",");
		sql.append("app_alias").append(" text ");
		sql.append(",");
		sql.append("placement_name").append(" text ");
		sql.append(",");
		sql.append("display_order").append(" integer ");
		sql.append(",");
		sql.append("promotionPriority").append(" integer ");
		sql.append(",");
		sql.append("promotionPic").append(" text ");
		sql.append(",");
		sql.append("impression_url").append(" text ");
		sql.append(",");
		sql.append("expand_parameter").append(" text ");
		sql.append(",");
		// 'int' gives this column the same INTEGER affinity in SQLite as 'integer' gives the
		// others.
		sql.append("promotion_time").append(" int ");
		sql.append(",");
		sql.append("button_word").append(" text ");
		sql.append(",");
		sql.append("screen_pic").append(" text ");
		sql.append(",");
		sql.append("placement_id").append(" text ");
		sql.append(",");
		sql.append("promotion_id").append(" text ");
		sql.append(",");
		sql.append("media").append(" text ");
		sql.append(",");
		// This is the last column, so no comma follows it; a new column added after it needs a
		// separating comma first.
		sql.append("expired_at").append(" integer ");

		sql.append(");");

		db.execSQL(sql.toString());
        LogUtil.i("sql: " + sql);
	}

	private void createEventTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists  ");
		sql.append("event_table");
		sql.append("(");
		// 'integer primary key' without autoincrement still makes id an alias of the rowid, but
		// SQLite may reuse the largest id after that row is deleted.
		sql.append("id").append(" integer primary key");
		sql.append(",");
		sql.append("campaign_id").append(" text ");
		sql.append(",");
		sql.append("app_id").append(" text ");
		sql.append(",");
		sql.append("place_id").append(" text ");
		sql.append(",");
		sql.append("campaign_type").append(" text ");
		sql.append(",");
		sql.append("_type").append(" integer");
		sql.append(",");
		sql.append("action_time").append(" text ");
		sql.append(",");
		sql.append("product_name").append(" text ");
		sql.append(",");
		// Rows inserted without a status value get 0.
		sql.append("status").append(" integer default 0 ");
		sql.append(",");
		sql.append("impression_url").append(" text ");
		sql.append(",");
		sql.append("expand_parameter").append(" text ");


		sql.append(");");
		db.execSQL(sql.toString());
        LogUtil.i("sql: " + sql);
	}

	private void createClickTable(SQLiteDatabase db)
	{
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists  ");
		sql.append("click_table");
		sql.append("(");
		// Unlike the other five tables, this one declares no id column, so its rows are identified
		// only by SQLite's implicit rowid.
		sql.append("package_name").append(" text ");
		sql.append(",");
		sql.append("campaign_id").append(" text ");
		sql.append(",");
		sql.append("campaign_type").append(" integer ");
		sql.append(",");
		sql.append("real_campaign_type").append(" integer ");
		sql.append(",");
		// click_time is an integer here, whereas campaign_table declares its click_time as text.
		sql.append("click_time").append(" integer ");
		sql.append(",");
		sql.append("app_name").append(" text ");
		sql.append(",");
		sql.append("impression_url").append(" text ");
		sql.append(",");
		sql.append("app_alias").append(" text ");
		sql.append(",");
		sql.append("placement_name").append(" text ");
		sql.append(",");
		sql.append("placement_id").append(" text ");
		sql.append(",");
		sql.append("expand_parameter").append(" text ");
		sql.append(");");

		db.execSQL(sql.toString());
        LogUtil.i("sql: " + sql);
	}

	/**
	 * 'if exists' makes the drop do nothing on a file where the table was never created, such as
	 * one from an older layout.
	 */
	private void deleteCampaignTable(SQLiteDatabase db)
	{
		String sql = "drop table if exists campaign_table;";
		db.execSQL(sql);
        LogUtil.i(sql);
	}

	private void deleteEventTable(SQLiteDatabase db)
	{
		String sql = "drop table if exists event_table;";
		db.execSQL(sql);
        LogUtil.i(sql);
	}

	private void deleteClickTable(SQLiteDatabase db){
		String sql = "drop table if exists click_table;";
		db.execSQL(sql);
        LogUtil.i(sql);
	}

	private void deleteSessionTable(SQLiteDatabase db)
	{
		String sql = "drop table if exists session_table;";
		db.execSQL(sql);
        LogUtil.i(sql);
	}

	private void deleteMessageTable(SQLiteDatabase db)
	{
		String sql = "drop table if exists message_table;";
		db.execSQL(sql);
		LogUtil.i(sql);
	}

	private void deleteKrEventTable(SQLiteDatabase db)
	{
		String sql = "drop table if exists kr_event_table;";
		db.execSQL(sql);
		LogUtil.i(sql);
	}
}
