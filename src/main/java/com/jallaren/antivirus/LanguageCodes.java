/*
 * Maps the default locale's language to one of the numeric code strings below, and returns the
 * English code for anything not listed. Matching ignores case and accepts both "in" and "id" for
 * Indonesian, since Java's Locale has reported Indonesian as "in". isLegacyMode always returns
 * false.
 */
package com.jallaren.antivirus;

import java.util.Locale;

public class LanguageCodes {

	public static final String ENGLISH = "1";
	public static final String FRENCH = "2";
	public static final String GERMAN = "3";
	public static final String ITALIAN = "5";
	public static final String SPANISH = "4";
	public static final String PORTUGUESE = "76";
	public static final String KOREAN = "65";
	public static final String JAPANESE = "32";
	public static final String INDONESIAN = "59";
	public static final String THAI = "33";
	public static final String ARABIC = "37";
	public static final String RUSSIAN = "16";

	/**
	 * 
	 * 获取当前语言代号
	 * 
	 **/
	public static String getLanguageCode() {
		// Example: a pt_BR locale gives "pt" and so "76", while zh_CN gives "zh", which falls
		// through to "1".
		String code = Locale.getDefault().getLanguage();
		if (code.equalsIgnoreCase("en")) {
			return LanguageCodes.ENGLISH;
		} else if (code.equalsIgnoreCase("ar")) {
			return LanguageCodes.ARABIC;
		} else if (code.equalsIgnoreCase("ru")) {
			return LanguageCodes.RUSSIAN;
		} else if (code.equalsIgnoreCase("es")) {
			return LanguageCodes.SPANISH;
		} else if (code.equalsIgnoreCase("pt")) {
			return LanguageCodes.PORTUGUESE;
		} else if (code.equalsIgnoreCase("th")) {
			return LanguageCodes.THAI;
		} else if (code.equalsIgnoreCase("in") || code.equalsIgnoreCase("id")) {
			return LanguageCodes.INDONESIAN;
		} else if (code.equalsIgnoreCase("ja")) {
			return LanguageCodes.JAPANESE;
		} else if (code.equalsIgnoreCase("ko")) {
			return LanguageCodes.KOREAN;
		} else if (code.equalsIgnoreCase("fr")) {
			return LanguageCodes.FRENCH;
		} else if (code.equalsIgnoreCase("de")) {
			return LanguageCodes.GERMAN;
		} else if (code.equalsIgnoreCase("it")) {
			return LanguageCodes.ITALIAN;
		} else {
			return LanguageCodes.ENGLISH;
		}
	}

	/**
	 * @return 是否是兼容模式。
	 */
	public static boolean isLegacyMode() {
		return false;
	}
}
