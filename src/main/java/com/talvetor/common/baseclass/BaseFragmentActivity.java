/*
 * Base activity that, while started, listens for the "broadcast_login_timeout" broadcast and sends
 * the user back to HomeActivity, either at once or through a dialog that cannot be cancelled. A
 * private helper registers its receiver in onStart and unregisters it in onStop, so broadcasts are
 * only handled between those two calls. Activities that are finishing, or that isFilterActivity
 * matches, ignore the broadcast. Resume and pause are reported to Baidu StatService, and the menu
 * key opens the options menu.
 */
package com.talvetor.common.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.mobstat.StatService;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.FindPwdActivity;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.accountManager.newpg.RegisterActivity;
import com.talvetor.palmHospital.home.GuideActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.home.WelcomeActivity;
import com.talvetor.palmHospital.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.palmHospital.navigation.HospitalNavigationActivity2;
import com.talvetor.server.module.IGuahaoServerStub;

public class BaseFragmentActivity extends RoboSherlockFragmentActivity {

	/**
	 * Owns one receiver instance, so the object given to registerReceiver is the same one later
	 * passed to unregisterReceiver.
	 */
	private class LoginTimeoutBroadcast {

		private Activity mActivity;

		public LoginTimeoutBroadcast(Activity activity) {
			this.mActivity = activity;
		}

		public void regXmppLogoutListener() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("broadcast_login_timeout");
			// Must be balanced by unregXmppLogoutListener; unregistering a receiver that is not
			// registered makes Android throw IllegalArgumentException.
			mActivity.registerReceiver(xmppReceiver, filter);
		}

		public void unregXmppLogoutListener() {
			mActivity.unregisterReceiver(xmppReceiver);
		}

		private final XMPPLogoutReceiver xmppReceiver = new XMPPLogoutReceiver();

		private class XMPPLogoutReceiver extends BroadcastReceiver {
			private static final String TAG = "LoginTimeoutBroadcast";

			@Override
			public void onReceive(Context context, Intent intent) {

				Log.d(TAG, intent.getAction());

				if (intent.getAction().equals(
						"broadcast_login_timeout")) {
					// mActivity is the enclosing activity, so the login, welcome, guide and home
					// screens never react to a timeout.
					if (!mActivity.isFinishing() && !isFilterActivity(mActivity)) {

						String msg = intent.getStringExtra("message");
						// A missing "code" extra reads as -6, which takes the dialog branch; only
						// -4 goes straight to HomeActivity.
						int code = intent.getIntExtra("code", -6);

						if (code == -4) {
							gotoHomeActivity(code);
						} else {
							showLoginErrorDialog(msg);
						}
					}
				}
			}
		};
	}



	@Inject
	private IGuahaoServerStub mGuahaoStub;

	/**
	 * Each StatService.onPause pairs with the onResume call below so the statistics service can
	 * time the page.
	 */
	protected void onPause() {
		super.onPause();

		/** 百度统计 */
		StatService.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};

	/**
	 * Built with this during field initialization; it only stores the reference, so nothing on the
	 * activity is touched before onStart.
	 */
	private final LoginTimeoutBroadcast mLoginTimeout = new LoginTimeoutBroadcast(this);

	@Override
	protected void onStart() {
		super.onStart();
		mLoginTimeout.regXmppLogoutListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLoginTimeout.unregXmppLogoutListener();
	}

	private void showLoginErrorDialog(String returnMsg) {
		// A null or empty message falls back to the token_failed_conflict string, so the dialog
		// never shows an empty body.
		if (returnMsg == null || "".equals(returnMsg)) {
			returnMsg = getString(R.string.token_failed_conflict);
		}

		// setCancelable(false) leaves the button as the only way out of the dialog, so the user
		// always ends up on HomeActivity with error code -2.
		AlertDialog.Builder bder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(returnMsg)
				.setNegativeButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 重新登录
								gotoHomeActivity(-2);
								dialog.dismiss();
							}
						})
				.setCancelable(false);

		bder.create().show();
	}

	/**
	 * instanceof also matches subclasses, so any activity that extends a listed class is filtered
	 * too.
	 */
	public static boolean isFilterActivity(Activity activity) {
		if (activity instanceof WelcomeActivity
				|| activity instanceof GuideActivity
				|| activity instanceof LoginActivity
				|| activity instanceof HospitalNavigationActivity2
				|| activity instanceof OrganChooseActivity
				|| activity instanceof WebActivity
				|| activity instanceof RegisterActivity
				|| activity instanceof FindPwdActivity
				|| activity instanceof HomeActivity) {

			return true;
		}
		return false;
	}

	private void gotoHomeActivity(int errorCode) {
		Intent i = new Intent(this, HomeActivity.class);
		// CLEAR_TOP finishes the activities above an existing HomeActivity in the task, so the
		// user returns to that instance rather than to a stacked copy.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("errorCode", errorCode);
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key after opening the options menu; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
