/*
 * Stand-in for com.unionpay.uppay.PayActivity, the payment screen bundled with the UnionPay SDK jar.
 * The stand-in has no UnionPay payment channel: it closes at once with RESULT_OK and the extra
 * pay_result = "cancel", the plugin's answer for an order left unpaid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static final String EXTRA_PAY_RESULT = "pay_result";
	public static final String RESULT_CANCEL = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(EXTRA_PAY_RESULT, RESULT_CANCEL);
		setResult(RESULT_OK, data);
		finish();
	}
}
