package com.talvetor.common.util;

import java.util.regex.Pattern;

/**
 * Format checks for the text users type in: mobile numbers, passwords, Chinese names, ID card
 * numbers and e-mail addresses. A null text never matches.
 */
public class RegexUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static boolean matches(Pattern pattern, String text) {
		return text != null && pattern.matcher(text).matches();
	}

	/** 11 digits starting with 1 and a second digit from 3 to 9. */
	public static boolean isMobile(String text) {
		return matches(MOBILE, text);
	}

	/** 6 to 16 letters or digits. */
	public static boolean isPassword(String text) {
		return matches(PASSWORD, text);
	}

	/** Chinese characters only. */
	public static boolean isChinese(String text) {
		return matches(CHINESE, text);
	}

	/** 15 digits, or 17 digits and a check digit or X. */
	public static boolean isIdCard(String text) {
		return matches(ID_CARD, text);
	}

	public static boolean isEmail(String text) {
		return matches(EMAIL, text);
	}
}
