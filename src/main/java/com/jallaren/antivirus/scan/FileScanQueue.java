package com.jallaren.antivirus.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Depth-first file walk; files are inserted at the front, so each listing comes out in reverse
 * order.
 */
public class FileScanQueue {

	private Vector<FileEntry> pendingFiles = new Vector<FileEntry>();

	FileScanQueue() {
	}
	
	/**
	 * get the next file
	 * 
	 * @return null if no more files, else the next file
	 */
	public FileEntry nextFile() {
		if (pendingFiles.size() == 0)
			return null;
		// When a directory is taken out, its children are queued in front of the rest, and the
		// directory entry itself is still returned, so callers should check isDirectory.
		FileEntry entry = pendingFiles.elementAt(0);
		pendingFiles.remove(0);
		if (entry.isDirectory) {
			expandDirectory(entry);
			onFileConsumed();
		}
		return entry;
	}

	public boolean hasNextFile() {
		return !pendingFiles.isEmpty();
	}

	/**
	 * Enqueue the entries of the given directories; the first one clears the
	 * file queue.
	 * 
	 * @param paths
	 *            the paths to be scanned
	 */
	public void enqueueDirectories(ArrayList<String> paths) {
		if (paths == null)
			return;
		for (int i = 0; i < paths.size(); i++) {
			// Only the first path clears the queue; later ones add to it.
			enqueueDirectoryEntries(paths.get(i), i == 0 ? true : false);
		}
	}

	/**
	 * Enqueue directory, this will clean the file queue and add the files to
	 * scan entities.
	 */
	public void enqueueDirectory(String path) {
		enqueueDirectoryEntries(path, true);
	}

	private void enqueueDirectoryEntries(String path, boolean clear) {
		if (clear)
			pendingFiles.removeAllElements();
		File mDirectory;
		File[] files;
		try {
			mDirectory = new File(path);
			files = mDirectory.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						FileEntry entry = new FileEntry(file.getAbsolutePath(), true, 0);
						// Top-level subdirectories are expanded right away and never queued as
						// entries themselves.
						expandDirectory(entry);
					} else {
						FileEntry entry = new FileEntry(file.getAbsolutePath(), false, 0);
						pendingFiles.insertElementAt(entry, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expand the specific directory
	 */
	private void expandDirectory(FileEntry entry) {
		try {
			int pos = 0;
			File file = new File(entry.path);
			File[] listFiles = file.listFiles();
			if (listFiles != null) {
				for (File mfile : listFiles) {
					if (mfile.isDirectory() == false) {
						FileEntry ft = new FileEntry(mfile.getAbsolutePath(), false, entry.depth + 1);
						// Files go to the front and subdirectories go after the files already
						// added, so the files from one listing come out before its subdirectories.
						pendingFiles.insertElementAt(ft, 0);
						pos++;
					} else if (mfile.isDirectory()) {
						FileEntry ft = new FileEntry(mfile.getAbsolutePath(), true, entry.depth + 1);
						pendingFiles.insertElementAt(ft, pos);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after a directory entry has been expanded.
	 */
	public void onFileConsumed() {
	}
	
}
