/*
 * Owns one ApkInfoDatabase built on the application context and forwards saves to it until close
 * releases it.
 */
package com.jallaren.antivirus.cloud.request;

import android.content.Context;

import com.jallaren.antivirus.cloud.database.ApkInfoDatabase;

public class CloudDbManager {

	private Context context = null;
    private ApkInfoDatabase database = null;
    
    public CloudDbManager(Context context) {
        this.context = context.getApplicationContext();
        this.database = new ApkInfoDatabase(this.context);
    }

    public void close() {
    	if (database != null) {
	    	database.close();
	    	database = null;
    	}
    }

    /**
     * After close, throws IllegalStateException instead of reaching a released database.
     */
    public void save(ApkInfo arg) throws Exception{
    	if (database == null) {
    		throw new IllegalStateException();
    	}
    	database.save(arg);
    }
}
