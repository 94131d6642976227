/*
 * Stand-in for com.alipay.android.app.sdk.AliPay of the Alipay mobile payment ("msp") SDK, which
 * opens Alipay's cashier for a signed order string and blocks until it closes, returning
 * "resultStatus={code};memo={text};result={text}" (9000 paid, 4000 failed, 4001 bad order data,
 * 6001 cancelled, ...). The stand-in has no cashier behind it, so no order is ever paid: an empty
 * order string gives 4001, any other order gives 6001 (closed without paying).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	static final String STATUS_BAD_DATA = "4001";
	static final String STATUS_CANCELLED = "6001";

	private final Activity activity;
	private final Handler handler;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Pays orderInfo and returns the cashier's result string; blocks, so call it off the UI thread. */
	public String pay(String orderInfo) {
		if (orderInfo == null || orderInfo.trim().length() == 0) {
			return result(STATUS_BAD_DATA, "数据格式不正确");
		}
		return result(STATUS_CANCELLED, "用户中途取消");
	}

	private static String result(String status, String memo) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
