/*
 * Callbacks an AdTask invokes when its ad request succeeds or fails.
 */
package com.jallaren.antivirus.ad.kika;

public interface KikaLoadListener {

	public abstract void kikaLoadSuccess();
	
	public abstract void kikaLoadFail();
}
