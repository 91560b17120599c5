package com.jallaren.system;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.util.Calendar;
import java.util.Enumeration;

public class NetworkChecker {

	public static Cursor getPreferredApnCursor(Context ctx) {
		String preferApnUri = "content://telephony/carriers/preferapn";
		return ctx.getContentResolver().query(Uri.parse(preferApnUri), null,
				null, null, null);
	}

	public static Proxy getProxy(Context ctx) {
		try {
			// The APN proxy applies only off Wi-Fi. A connected Wi-Fi network means no proxy.
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) ctx
					.getSystemService("connectivity"))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetworkInfo.isConnected()) {
				return null;
			}
			Cursor cursor = getPreferredApnCursor(ctx);

			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String proxyStr = cursor.getString(cursor
						.getColumnIndex("proxy"));
				String portStr = cursor.getString(cursor.getColumnIndex("port"));
				cursor.close();
				// Both proxy and port must be non-empty. A non-numeric port throws
				// NumberFormatException, which the catch below turns into null.
				if (proxyStr == null || proxyStr.equals("")) {
					return null;
				} else if ((portStr == null) || portStr.equals("")) {
					return null;
				}
				// A numeric host is wrapped unresolved, so no DNS lookup is needed. A host name
				// goes through the resolving InetSocketAddress constructor.
				if (isNumericHost(proxyStr)) {
					return new Proxy(
							Proxy.Type.HTTP,
							InetSocketAddress.createUnresolved(proxyStr,
									Integer.valueOf(portStr)));
				} else {
					return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
							proxyStr, Integer.valueOf(portStr).intValue()));
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// True when the host consists only of hex digits, dots and colons and
	// looks like a dotted IPv4 address or a colon-separated IPv6 address.
	public static boolean isNumericHost(String host) {
		int colonCount = 0;
		int dotCount = 0;
		boolean valid = true;

		for (int i = 0; i < host.length(); ++i) {
			char ch = host.charAt(i);
			if (ch == ':') {
				++colonCount;
			} else if (ch == '.') {
				++dotCount;
			} else {
				char ch2 = Character.toUpperCase(ch);
				if (((ch2 < '0') || (ch2 > '9'))
						&& ((ch2 < 'A') || (ch2 > 'F'))) {
					valid = false;
					break;
				}
			}
		}

		if (valid) {
			if (dotCount == 3) {
				return true;
			} else if (colonCount >= 2) {
				return true;
			}
		}
		return false;
	}

	public static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = null;

		try {
			connectivityManager = ((ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Falls back to "Unknown" when the service is missing or there is no active network.
		if (null == connectivityManager) {
			return "Unknown";
		}

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		String netWorkType = "Unknown";

		if (null != networkInfo) {
			if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
				netWorkType = networkInfo.getTypeName();
				if (null == netWorkType) {
					netWorkType = "wifi";
				}
			} else {
				// For non-Wi-Fi networks the extra info is used, with "mobile" when it is null.
				netWorkType = networkInfo.getExtraInfo();
				if (null == netWorkType) {
					netWorkType = "mobile";
				}
			}
		}
		return netWorkType;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = null;
		try {
			info = ((ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True whenever an active network exists. Its connected state is not checked.
		return info != null;
	}

	public static String getTimeZoneOffset() {

		// The raw offset ignores daylight saving, and integer division truncates. For example,
		// +5:30 gives 19800000 / 3600000 = 5 and -3:30 gives -3.
		int hour = Calendar.getInstance().getTimeZone().getRawOffset()
				/ (60 * 60 * 1000);
		String hourStr = String.valueOf(hour);
		if (TextUtils.isEmpty(hourStr)) {
			return "";
		}
		return hourStr;
	}

	public static String getOperatorCode(Context mContext) {
		String ret = ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperator();
		if (TextUtils.isEmpty(ret)) {
			// "00000" stands in when the operator code is empty or null.
			return "00000";
		}
		return ret;
	}

	/**
	 * Returns the first non-loopback IPv4 address. Returns null when there is none or enumeration
	 * throws.
	 */
	public static String getLocalIpAddress() {
		String ipaddress = null;

		try {
			for (Enumeration<NetworkInterface> networkInterfaceIt = NetworkInterface
					.getNetworkInterfaces(); networkInterfaceIt
					.hasMoreElements();) {
				for (Enumeration<InetAddress> inetaddressIt = networkInterfaceIt
						.nextElement().getInetAddresses(); inetaddressIt
						.hasMoreElements();) {
					InetAddress inetaddress = inetaddressIt.nextElement();

					if (inetaddress.isLoopbackAddress()
							|| inetaddress instanceof Inet6Address) {
						continue;
					}
					ipaddress = inetaddress.getHostAddress().toString();
					return ipaddress;
				}
			}
		} catch (Exception ex) {
		}

		return ipaddress;
	}

	public static boolean isWifiConnected(Context context) {
		try {
			// With no active network, the null dereference is caught and false is returned.
			if (((ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
		
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
