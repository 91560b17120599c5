package com.jallaren.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class SystemUtils {

	/**
	 * Computed once when the class loads. It stays 0 if /proc/meminfo cannot be read or "MemTotal"
	 * is not in its first 1024 bytes.
	 */
	public static long totalMemory = readTotalMemory();

	public static long readTotalMemory() {
		FileInputStream in;
		byte[] buffer = new byte[1024];
		int len1;
		int i;
		try {
			in = new FileInputStream("/proc/meminfo");
			len1 = in.read(buffer);
			in.close();

			for (i = 0; i < len1; i++) {
				if (matchesAt(buffer, i, "MemTotal")) {
					// Moves to the last letter of "MemTotal". The parser then skips ahead to the
					// first digit on the line.
					i += 7;
					return parseMemValue(buffer, i);
				}
			}
		} catch (IOException e) {
		}

		return 0;
	}

	public static boolean matchesAt(byte[] s, int p, String t) {
		int l = t.length();

		// The whole pattern plus one following byte must fit in the buffer, otherwise there is no
		// match.
		if (p + l >= s.length) {
			return false;
		}
		for (int i = 0; i < l; i++) {
			if (s[p + i] != t.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	// Parses the first decimal number on the current line (a kB value) and
	// returns it in bytes.
	public static long parseMemValue(byte[] s, int p) {
		for (int i = p; i < s.length && s[i] != '\n'; i++) {
			if (s[i] >= '0' && s[i] <= '9') {
				int begin = i;
				i += 1;

				while (i < s.length && s[i] >= '0' && s[i] <= '9') {
					i += 1;
				}
				// This String constructor maps each byte to a char with high byte 0. Example:
				// "MemTotal: 3882764 kB" returns 3882764 * 1024 bytes.
				String str = new String(s, 0, begin, i - begin);
				return Integer.parseInt(str) * 1024l;
			}
		}
		return 0;
	}

	public static boolean isSystemApp(String packageName, Context ctx) {
		// An unknown package leaves mask at 0, so the result is false.
		int mask = 0;
		try {
			mask = ctx.getPackageManager().getPackageInfo(packageName,
					0).applicationInfo.flags;
		} catch (NameNotFoundException e) {
		}
		return (mask & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}

    /**
     * Little-endian order: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToBytes(int value)   
    { 
        byte [] byteArray = new byte[4];  
            
        for(int i=0;i<4;i++){
            int offset = i*8;  
            byteArray[i]=(byte)((value>>offset)&0xff); 
        }
        
        return byteArray;  
    } 
    
    public static String getVersionCode(String packageName,Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String version = null;
		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			version = pi.versionCode + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// "1" is returned when the package is not found.
		if(TextUtils.isEmpty(version)){
			version = "1" ;	
		} 
		return version;
	}
    
    public static String getVersionName(String packageName,Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String version = null;
		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// "nq.1" is returned when the package is not found or has no version name.
		if(TextUtils.isEmpty(version)){
			version = "nq.1" ;	
		} 
		return version;
	}
    
}
