/*
 * Holds one queued scan path, whether it is a directory, and its nesting depth below the starting
 * directory.
 */
package com.jallaren.antivirus.scan;

class FileEntry {
	public boolean isDirectory;
	public String path;
	public int depth;

	FileEntry(String path, boolean isDirectory, int depth) {
		this.isDirectory = isDirectory;
		this.path = path;
		this.depth = depth;
	}
}
