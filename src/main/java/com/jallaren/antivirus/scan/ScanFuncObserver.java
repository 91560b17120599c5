/*
 * Receives per-file events and database-update progress and counts forwarded by ScanFunc.
 */
package com.jallaren.antivirus.scan;

public interface ScanFuncObserver {

	public void onSubFile(String filePath);

	public void onDecompressedSubFile(String filePath);

	public void onDbProgress(int percent, int totalCount);

	public void onDbCount(int totalCount);
}
