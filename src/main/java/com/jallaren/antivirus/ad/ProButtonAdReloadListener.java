/*
 * Single-method callback an implementer receives when its ad should be loaded again.
 */
package com.jallaren.antivirus.ad;

public interface ProButtonAdReloadListener {

	void reLoadAd();

}
