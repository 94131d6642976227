/*
 * Base activity that reports pause and resume to StatService, opens the options menu on the
 * hardware menu key, and handles lost-login notices. A notice either sends the user to
 * HomeActivity with an error code or shows a dialog whose only button does the same. The nested
 * LoginTimeoutBroadcast listens for the "broadcast_login_timeout" action and ignores the screens
 * that isFilterActivity lists.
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
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.inject.Inject;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.accountManager.newpg.FindPwdActivity;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.accountManager.newpg.RegisterActivity;
import com.talvetor.palmHospital.accountManager.newpg.RegisterCheckCodeActivity;
import com.talvetor.palmHospital.accountManager.newpg.RegisterPwdSetActivity;
import com.talvetor.palmHospital.home.GuideActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.home.WelcomeActivity;
import com.talvetor.palmHospital.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.palmHospital.navigation.HospitalNavigationActivity2;
import com.talvetor.server.module.IGuahaoServerStub;

public class BaseActivity extends RoboSherlockActivity {
	@Inject
	private IGuahaoServerStub mGuahaoStub;

	/**
	 * StatService.onPause is paired with the onResume call below so each visible period is
	 * reported; subclasses overriding either method must call super.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

	private final LoginTimeoutBroadcast mLoginTimeout = new LoginTimeoutBroadcast(this);

	protected void onStart() {
		super.onStart();
		mLoginTimeout.regXmppLogoutListener();
	};

	protected void onStop() {
		super.onStop();
		mLoginTimeout.unregXmppLogoutListener();
	};

	// menu
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and opens the options menu; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A null or empty message falls back to the token_failed_conflict string. The dialog can't be
	 * cancelled, so its button is the only exit, and it goes to HomeActivity with code -2.
	 */
	private void showLoginErrorDialog(String msg) {
		if (msg == null || "".equals(msg)) {
			msg = getString(R.string.token_failed_conflict);
		}
		AlertDialog.Builder bder = new AlertDialog.Builder(this)
				.setIcon(
						android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(msg)
				.setNegativeButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								gotoHomeActivity(-2);
								dialog.dismiss();
							}
						}).setCancelable(false);
		bder.create().show();
	}

	/**
	 * Registers and unregisters one shared receiver on the given activity. regXmppLogoutListener
	 * and unregXmppLogoutListener must be called in pairs, because unregistering a receiver that
	 * isn't registered throws.
	 */
	private class LoginTimeoutBroadcast {
		private Activity mActivity;
		public LoginTimeoutBroadcast(Activity activity) {
			mActivity = activity;
		}
		public void regXmppLogoutListener() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("broadcast_login_timeout");
			mActivity.registerReceiver(xmppReceiver, filter);
		}

		public void unregXmppLogoutListener() {
			mActivity.unregisterReceiver(xmppReceiver);
		}

		private final XMPPLogoutReceiver xmppReceiver = new XMPPLogoutReceiver();
		private class XMPPLogoutReceiver extends BroadcastReceiver {
			private final static String TAG = "LoginTimeoutBroadcast";

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, intent.getAction());
				if (intent.getAction().equals("broadcast_login_timeout")) {
					// Nothing happens for a finishing activity or a filtered screen. Otherwise a
					// missing code reads as -6. Code -4 goes straight to HomeActivity, and any
					// other code, e.g. -6, shows the dialog with the intent's message.
					if(!mActivity.isFinishing() && !isFilterActivity(mActivity)) {
						String msg = intent.getStringExtra("message");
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

	/**
	 * True for the welcome, guide, login, registration, password, navigation, organ-choice, web
	 * and home screens, where the timeout receiver does nothing.
	 */
	public static boolean isFilterActivity(Activity activity) {
		return (activity instanceof WelcomeActivity
				|| activity instanceof GuideActivity
				|| activity instanceof LoginActivity
				|| activity instanceof HospitalNavigationActivity2
				|| activity instanceof OrganChooseActivity
				|| activity instanceof WebActivity
				|| activity instanceof RegisterActivity
				|| activity instanceof RegisterCheckCodeActivity
				|| activity instanceof RegisterPwdSetActivity
				|| activity instanceof FindPwdActivity
				|| activity instanceof HomeActivity);
	}
	
 
	private boolean isHomeActivity(Activity activity) {
		return (activity instanceof HomeActivity);
	}

	/**
	 * CLEAR_TOP finishes the activities above an existing HomeActivity in the task instead of
	 * stacking a new one. The code travels as the errorCode extra: -2 from the dialog, -4 from the
	 * receiver.
	 */
	private void gotoHomeActivity(int code) {
		Intent i = new Intent(this, HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("errorCode", code);
		startActivity(i);
	}
}
