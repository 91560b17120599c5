/*
 * Holds timing intervals and key names shared by the SDK, plus a table that maps digests of
 * product ids to small integer codes. Callers pass a raw id, which getProductHash hashes before
 * the lookup in PRODUCTS, so no raw id is kept here.
 */
package com.ixtetec.kr.common;

import android.text.TextUtils;

import com.ixtetec.kr.util.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

public class KrConstant {
	/**
	 * All intervals are in milliseconds; three days is 259,200,000 and ten days is 864,000,000, so
	 * both still fit in an int.
	 */
	public final static int MESSAGE_EXPIRED_INTERVAL = 3 * 24 * 60 * 60 * 1000;
	public final static int RETRY_INTERVAL = 3 * 60 * 60 * 1000;
	public final static int UPGRADE_CHECK_INTERVAL = 10 * 24 * 60 * 60 * 1000;
	public final static int RETRY_INTERVAL_AUTHENTICATION = 30 * 60 * 1000;
	public final static int ALIVEUSER_EXPIRED_INTERVAL = 3 * 24 * 60 * 60 * 1000;
	public final static int KR_EVENT_UPLOAD_INTERVAL = 5 * 60 * 1000;

	public static final String XML_CONTENT = "xml_content";
	public static final String UPLOAD_SESSIONS = "upload_sessions";
	public static final String COMMAND = "command";

	// MD5 hashes of known product ids mapped to their product codes
	public static final Map<String, Integer> PRODUCTS = new HashMap<String, Integer>();;
	static {
		PRODUCTS.put("1C51FB7CAF5C08CF53C5899E18B59CEB", 1);
		PRODUCTS.put("1B1D16BB2326A81ED8FC81C651CBCAD5", 2);
		PRODUCTS.put("A79D6B876904B5AB9A612F00D51E2B56", 3);
		PRODUCTS.put("40E384184507037C551BFF660FDC556D", 4);
		PRODUCTS.put("E34191754439A18E9CCCB91E5866AC25", 5);
		PRODUCTS.put("7F6C54EF9C1FA09C0EA6E43BED0B3AC4", 6);
		PRODUCTS.put("D567216D821E97FDCB9E5A9B58D95856", 7);
		PRODUCTS.put("F8C99090E7201EA81B87888C2E931137", 8);
		PRODUCTS.put("04818861CB234741D5ECA54785B87C46", 9);
		PRODUCTS.put("188B2A3E5B3CBB15FB9521AEACFBD620", 10);
		PRODUCTS.put("A4C7EBE4060325DDE5FFFAF598129F96", 11);
		PRODUCTS.put("34087BB370E34BD5E6D0D2DD5E1FBB7A", 12);
	}

	/**
	 * True only when the id's digest is a key of PRODUCTS; a null or empty id is not hashed at
	 * all.
	 */
	public static boolean containsXpProduct(String UPID) {
		return PRODUCTS.containsKey(getProductHash(UPID));
	}

	public static Integer getXpProductCode(String UPID) {
		Integer code = PRODUCTS.get(getProductHash(UPID));

		// A missing code is reported as -1 rather than null, so callers can unbox the result
		// without a null check.
		if (code == null)
			return -1;

		return code;
	}

	private static String getProductHash(String UPID) {
		if (TextUtils.isEmpty(UPID))
			return "";

		// A lookup can only match if md5 returns text in the same form as the PRODUCTS keys, which
		// are 32 uppercase hex characters.
		return SignatureUtils.md5(UPID.getBytes());
	}
}
