/*
 * Keeps a cache directory tree at or under a limit of .tmp files, working on a background thread.
 * Each trim call counts .tmp files recursively and collects every non-directory file under the
 * root. It then sorts those files newest first and pops entries off the oldest end until the count
 * reaches the limit. The count and the sorted list are fields that each trim run reassigns and
 * that the delete step reads and changes.
 */
package com.ixtetec.xp.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageCacheCleaner {
	private final long maxNumber;
	private static final String SUFFIX = ".tmp";
	private File cachedFile;
	private long number;
	private List<File> cachedChildFiles;
	private static final int MAX_NUMBER = 30;
	public ImageCacheCleaner(String path) {
		this(path, MAX_NUMBER);
	}
	public ImageCacheCleaner(String path, int maxNum) {
		// A negative limit falls back to 30, while zero is accepted and makes trim remove every
		// .tmp file it finds.
		if (maxNum < 0) {
			LogUtil.w("illegal argument in ImageCacheCleaner: maxNumber = " + maxNum);
			maxNum = MAX_NUMBER;
		} 
		maxNumber = maxNum;
		cachedFile = new File(path);
	}
	public void trim() {
		Thread thread = new Thread() {
			public void run() {
				try {
					number = tmpFileNumber(cachedFile);
					cachedChildFiles = getFileList(cachedFile);
					Collections.sort(cachedChildFiles, new ComparatorByFileTime());
					// For example, with 35 .tmp files and a limit of 30, the five oldest .tmp
					// files go. The size check ends the loop if the list runs out first.
					while (number > maxNumber && cachedChildFiles.size() > 0) {
						deleteLastModifiedFile();
					}	
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}
		};
		thread.start();
	}
	
	private synchronized void deleteLastModifiedFile() {
		if (cachedChildFiles == null || cachedChildFiles.size() <= 0) {
			return ;
		}
		File deleteFile = cachedChildFiles.remove(cachedChildFiles.size() - 1);
		// Non-.tmp files are taken off the list without being deleted or counted, so only .tmp
		// files move the count toward the limit.
		if (deleteFile.getPath().endsWith(SUFFIX)) {
			LogUtil.i("ImageCacheCleaner delete cache file: " + deleteFile.getName());
			// The count drops before the delete, so a failed delete still counts toward the limit.
			number--;
			if (!deleteFile.isDirectory() && !deleteFile.delete()) {
				LogUtil.w("ImageCacheCleaner delete file failed: " + deleteFile.getName());
			}
		}
	}
	
	public static long tmpFileNumber(File file) {
		long ret = 0;
		File[] files = file.listFiles();
		for (File each : files) {
			if ( each.isFile()) {
				if (each.getPath().endsWith(SUFFIX)) {
					ret++;
				}
			} else {
				ret += tmpFileNumber(each);
			}
				
		}
		return ret;
	}
	
	private List<File> getFileList(File file) {
		List<File> list = new ArrayList<File>();
		if (file == null || !file.isDirectory()) return list;

		File[] files = file.listFiles();
		for (File f : files) {
			if (f.isDirectory()) {
				List<File> subList = getFileList(f);
				list.addAll(subList);
			} else {
				list.add(f);
			}
		}
		return list;
	}
	private static class ComparatorByFileTime implements Comparator<File> {

		/**
		 * sort by last modified time. first item is the newest file last item is
		 * the oldest.
		 */
		@Override
		public int compare(File lhs, File rhs) {
			// With times 200 and 100 this returns -1, placing the file modified at 200 ahead of
			// the older one.
			if (lhs.lastModified() > rhs.lastModified()) {
				return -1;
			} else if (lhs.lastModified() == rhs.lastModified()) {
				return 0;
			} else {
				return 1;
			}
		}

	}
	
}
