/*
 * Lists writable storage roots: the canonical paths of writable entries directly under /mnt, plus
 * the primary external storage directory when it is mounted and not already listed.
 */
package com.jallaren.antivirus.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StoragePaths {

    /**
     * 获取可写的存储设备路径
     */
    public static ArrayList<String> getExternalStoragePaths() {
        ArrayList<String> locations = new ArrayList<String>();
        File file = new File("/mnt");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (isWritableDir(f)) {
                        try {
                            // Canonical paths resolve links, so the later contains check matches
                            // the default directory even when it is reached through another path.
                            // An entry whose path fails to resolve is skipped.
                            String path = f.getCanonicalPath();
                            locations.add(path);
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        // 如果挂载了默认外部路径，且locations中没含过, 则加进去
        String defaultState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(defaultState)) {
            try {
                String defaultStoragePath = Environment.getExternalStorageDirectory().getCanonicalPath();
                if (!locations.contains(defaultStoragePath)) {
                    locations.add(defaultStoragePath);
                }
            } catch (IOException e) {

            }
        }
        return locations;
    }

    /**
     * 判断文件是否存在且可写
     */
    public static boolean isWritableDir(File dir) {
        // Does not check isDirectory, so a writable plain file also passes.
        return dir != null && dir.exists() && dir.canWrite();
    }

}
