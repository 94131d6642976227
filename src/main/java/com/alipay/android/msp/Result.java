package com.alipay.android.msp;

import android.text.TextUtils;

/**
 * Reads the result string that the Alipay SDK's pay call returns, of the form
 * "resultStatus={9000};memo={...};result={...}". Status 9000 means the order was paid.
 */
public class Result {

	private static final String STATUS_SUCCESS = "9000";

	private static final String KEY_STATUS = "resultStatus";
	private static final String KEY_MEMO = "memo";

	/**
	 * True only when resultStatus is 9000.
	 */
	public static boolean isResultSuccess(String result) {
		return STATUS_SUCCESS.equals(getValue(result, KEY_STATUS));
	}

	/**
	 * The memo the cashier gave, or, when it gave none, a text for the status code.
	 */
	public static String getResultMessage(String result) {
		String memo = getValue(result, KEY_MEMO);
		if (!TextUtils.isEmpty(memo)) {
			return memo;
		}
		return getStatusMessage(getValue(result, KEY_STATUS));
	}

	private static String getStatusMessage(String status) {
		if (status == null) {
			return "支付结果未知";
		}
		if ("9000".equals(status)) {
			return "支付成功";
		} else if ("8000".equals(status)) {
			return "正在处理中";
		} else if ("4000".equals(status)) {
			return "订单支付失败";
		} else if ("4001".equals(status)) {
			return "订单数据格式不正确";
		} else if ("6001".equals(status)) {
			return "用户中途取消";
		} else if ("6002".equals(status)) {
			return "网络连接出错";
		}
		return "支付失败（" + status + "）";
	}

	/**
	 * The text between the braces after "key=", or null when the key is absent. Fields are
	 * separated by ";" outside braces, so a memo may itself contain ";".
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		String prefix = key + "={";
		int start = 0;
		while (start < result.length()) {
			int found = result.indexOf(prefix, start);
			if (found < 0) {
				return null;
			}
			// Only a match at the start or right after a field separator is the key itself.
			if (found == 0 || result.charAt(found - 1) == ';') {
				int valueStart = found + prefix.length();
				int valueEnd = result.indexOf("};", valueStart);
				if (valueEnd < 0) {
					valueEnd = result.lastIndexOf('}');
				}
				if (valueEnd < valueStart) {
					return null;
				}
				return result.substring(valueStart, valueEnd);
			}
			start = found + prefix.length();
		}
		return null;
	}
}
