/*
 * Stores cloud scan results for APKs in the cloudapkinfo table, keyed by server id plus APK name.
 * Each instance opens its database in the constructor and releases it in close. save either
 * inserts a full row or updates only the fields the caller filled in. All access to the connection
 * runs under one static lock, so instances on different threads never open, write or close at the
 * same time.
 */
package com.jallaren.antivirus.cloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.request.ApkInfo;

public class ApkInfoDatabase {
    /**
     * Static, so it serializes every instance, not just one.
     */
    private static Object lock = new Object();

	private ApkInfoDbHelper helper = null;
    private SQLiteDatabase database = null;

    public ApkInfoDatabase(Context context) {
    	
        synchronized (lock) {
        	helper = new ApkInfoDbHelper(context);
            // Opened once here and reused by every save until close. A save after close reaches a
            // null reference and throws NullPointerException from the insert or update.
            database = helper.getReadableDatabase();
        }
    }

	/**
	 * A second call finds database already null and only clears helper again; exceptions are
	 * printed, not thrown.
	 */
	public void close() {
        synchronized (lock) {
            try {if (database != null) {
	                if (database.isOpen()) {
	                	database.close();
	                }
	                database = null;
	            }
            	helper = null;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    /**
     * Inserts or updates one record. The passed object is modified: an empty versionName or
     * versionCode is replaced with a fixed default before the lock is taken, so neither is ever
     * empty in the insert or the update.
     */
    public void save(ApkInfo apkInfo) throws Exception {
        if (TextUtils.isEmpty(apkInfo.getVersionName())) {
        	apkInfo.setVersionName("nq.1");
        }
        if (TextUtils.isEmpty(apkInfo.getVersionCode())) {
        	apkInfo.setVersionCode("1");
        }
        synchronized (lock) {
        
        	boolean bln = false;
        	Cursor cur = null;
        	try {
				// Existence check on the serverId and apkname pair; if the query throws, bln stays
				// false and the record is inserted.
				cur = database.rawQuery("select * from cloudapkinfo where serverId=? and apkname=?", new String[]{
					apkInfo.getServerId(), apkInfo.getApkname()});
				bln = cur.moveToNext();
        	} catch (Exception e) {
				// 查询失败时按新记录插入
			} finally {
				if (cur != null) cur.close();
			}
        	if (!bln) {
            	// New rows get all seventeen columns, including size, which the update branch
            	// never writes.
            	database.execSQL("insert into cloudapkinfo (serverId,apkname,security,wanted,virusName," +
            			"score,cntUniq,Note,Reason,Advice,versionCode,versionName,rsa,size,cnt,rclass,dclass)" +
            			" values (?,?,?,?,?," +
            			"?,?,?,?,?," +
            			"?,?,?,?,?," +
            			"?,?)", new Object[]{
    					apkInfo.getServerId(), apkInfo.getApkname(), apkInfo.getSecurity(), apkInfo.getWanted(), apkInfo.getVirusName(),
            			apkInfo.getScore(), apkInfo.getCntUniq(), apkInfo.getNote(), apkInfo.getReason(), apkInfo.getAdvice(),
            			apkInfo.getVersionCode(), apkInfo.getVersionName(), apkInfo.getRsa(), apkInfo.getSize(), apkInfo.getCnt(),
            			apkInfo.getRclass(), apkInfo.getDclass()
    				});
            }
        	else {
        		// Only non-empty strings are written, so blank fields keep the stored value.
        		// Example: an update with security "10" and all else empty writes security plus
        		// versionCode "1" and versionName "nq.1", because the defaults above filled those
        		// in.
        		ContentValues values = new ContentValues();
        		if (!TextUtils.isEmpty(apkInfo.getSecurity())) {
        			values.put("security", apkInfo.getSecurity());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getWanted())) {
        			values.put("wanted", apkInfo.getWanted());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getVirusName())) {
        			values.put("virusName", apkInfo.getVirusName());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getScore())) {
        			values.put("score", apkInfo.getScore());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getCnt())) {
        			values.put("cnt", apkInfo.getCnt());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getCntUniq())) {
        			values.put("cntUniq", apkInfo.getCntUniq());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getNote())) {
        			values.put("Note", apkInfo.getNote());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getReason())) {
        			values.put("Reason", apkInfo.getReason());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getAdvice())) {
        			values.put("Advice", apkInfo.getAdvice());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getVersionCode())) {
        			values.put("versionCode", apkInfo.getVersionCode());
        		}
        		if (!TextUtils.isEmpty(apkInfo.getVersionName())) {
        			values.put("versionName", apkInfo.getVersionName());
        		}
        		// rsa, rclass and dclass are tested for null instead of emptiness, so an empty
        		// rclass or dclass does overwrite the stored value.
        		if (apkInfo.getRsa() != null) {
        			values.put("rsa", apkInfo.getRsa());
        		}
        		if (apkInfo.getRclass() != null) {
        			values.put("rclass", apkInfo.getRclass());
        		}
        		if (apkInfo.getDclass() != null) {
        			values.put("dclass", apkInfo.getDclass());
        		}
        		database.update("cloudapkinfo", values, "serverId=? and apkname=?", new String[]{
        			apkInfo.getServerId(), apkInfo.getApkname()});
        	}
        }
    }
}
