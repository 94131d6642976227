package com.talvetor.common.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared progress dialog: showing a new one closes the one before.
 */
public class ProgressDialogUtils {
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Activity activity, String message) {
		dismissPrgressDialog();
		progressDialog = ProgressDialog.show(activity, null, message, true, true);
	}

	public static void dismissPrgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
