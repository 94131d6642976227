/*
 * Stand-in for com.unionpay.UPPayAssistEx of the UnionPay (银联) mobile payment SDK.
 * startPay hands a trade number to the separately installed UnionPay plugin app: the stand-in has no
 * such plugin, so a well-formed call answers PLUGIN_NOT_FOUND and a malformed one PLUGIN_PARAM_ERROR;
 * nothing is paid and no activity result follows.
 * startPayByJAR starts the payment activity bundled with the SDK jar (the stand-in
 * com.unionpay.uppay.PayActivity, which closes with pay_result "cancel") for request code 10.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;
	public static final int PLUGIN_PARAM_ERROR = -2;
	/** Request code of the payment activity's result. */
	public static final int REQUEST_CODE = 10;

	static final String EXTRA_TN = "tn";
	static final String EXTRA_MODE = "mode";

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
			String mode) {
		if (activity == null || !validArgs(orderInfo, mode)) {
			return PLUGIN_PARAM_ERROR;
		}
		return PLUGIN_NOT_FOUND;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		if (activity == null || payActivity == null || !validArgs(orderInfo, mode)) {
			return PLUGIN_PARAM_ERROR;
		}
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra(EXTRA_TN, orderInfo);
		intent.putExtra(EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return PLUGIN_VALID;
	}

	/** A trade number is required; mode "00" is production, "01" the test environment. */
	private static boolean validArgs(String orderInfo, String mode) {
		return orderInfo != null && orderInfo.trim().length() > 0
				&& ("00".equals(mode) || "01".equals(mode));
	}
}
