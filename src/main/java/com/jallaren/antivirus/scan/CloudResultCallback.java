/*
 * Callback through which a cloud scan reports either a completion code or an error code.
 */
package com.jallaren.antivirus.scan;

public interface CloudResultCallback {

	void onCloudResult(int errorCode);
	
	void onCloudError(int errcode); 
}
