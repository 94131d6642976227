/*
 * Shared screen for entering a verification code sent for mPhone. onCreate builds the views, the
 * action bar and the masked-number tip, then starts a once-per-second BaseTimerTask countdown
 * whose callbacks swap the resend button for the timer text and back. Resending asks
 * CommonGetCheckCodeTask for a new code and restarts the countdown on success. Submitting passes
 * the trimmed code to the subclass through onCheckVerifyCode, and getRequestType chooses among the
 * REQUEST_TYPE_ constants.
 */
package com.talvetor.common.baseclass;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.CommonGetCheckCodeTask;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.Timer;

import roboguice.inject.InjectExtra;

public abstract class BaseCheckVerifyCodeActivity extends BaseActivity
		implements View.OnClickListener, BaseTimerTask.TimerTaskCallback {

	public static final int REQUEST_TYPE_REGISTER = 1;
	public static final int REQUEST_TYPE_FINDPWD = 2;
	public static final int REQUEST_TYPE_EDITMOBILE = 3;

	@InjectExtra("com.talvetor.palm.generalhospital.extra.MOBILE")
	protected String mPhone;
	@Inject
	protected IGuahaoServerStub mStub;

	protected TextView mVerifyCodeTip;
	protected TextView mResendBtn;
	protected Button mSubmitBtn;
	protected TextView mTimerText;
	protected EditText mVerifyCodeEditText;

	protected View mTimerLayout;

	/**
	 * The countdown length, passed to BaseTimerTask and shown by onTimerBegin.
	 */
	private final int TIME_LENGTH = 60;
	private final int TIME_INTERVAL = 1000;

	protected Timer mTimer = null;
	protected BaseTimerTask myTimerTask = null;

	protected String mVerifyCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must come first, because setContentView creates the views that
		// initVerifyCodeTip and the timer callbacks write to.
		initView();
		initActionBar();
		initVerifyCodeTip();
		initTimer();
	}

	private void initView() {

		setContentView(getContentView());
		mVerifyCodeTip = (TextView) findViewById(R.id.verify_code_send_tip);
		mVerifyCodeEditText = (EditText) findViewById(R.id.verify_code_txt);
		mSubmitBtn = (Button) findViewById(R.id.reg_next_btn);
		mResendBtn = (TextView) findViewById(R.id.resend_verify_code_btn);
		mTimerLayout = findViewById(R.id.resend_verify_code_timer_layout);
		mTimerText = (TextView) findViewById(R.id.resend_verify_code_timer);

		mSubmitBtn.setOnClickListener(this);
		mResendBtn.setOnClickListener(this);
	}
	
	/**
	 * An overriding layout must still contain every id that initView looks up, since the submit
	 * and resend views get listeners without null checks.
	 */
	protected int getContentView() {
		return R.layout.base_check_verifycode_activity;
	}

	private void initActionBar() {
		ActionBar bar = getSupportActionBar();
		Drawable homeDrawable = this.getResources().getDrawable(
				R.drawable.ic_back);
		String title = getActionBarTitle();
		ActionBarUtils.wrapCustomActionBar(this, bar, homeDrawable, title, "",
				null);
	}
	
	protected String getActionBarTitle() {
		return getString(R.string.actionbar_check_verifycode);
	}

	private void initVerifyCodeTip() {
		mVerifyCodeTip.setText(getString(R.string.contact_verify_phone_hint,
				FormatUtils.formatSensitiveMobile(mPhone)));
	}

	private void initTimer() {
		mTimer = new Timer();
		mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);
	}

	/**
	 * A fresh task is built on each call because java.util.Timer rejects a TimerTask that was
	 * already scheduled; myTimerTask always points to the latest one.
	 */
	private BaseTimerTask getTimerTask() {
		myTimerTask = new BaseTimerTask(this, TIME_LENGTH);
		myTimerTask.setTimerCallback(this);
		return myTimerTask;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.resend_verify_code_btn) {
			reSendVerifyCode();
		} else if (id == R.id.reg_next_btn) {
			checkCode();
		} else if (id == R.id.actionbar_home_btn) {
			this.finish();
		}
	}

	private void reSendVerifyCode() {
		new CommonGetCheckCodeTask(this, mPhone, getRequestType(),
				new ITaskResult<String>() {
					@Override
					public void onSuccess(String result) {
						// The restart reuses mTimer with a new task that starts at once; a failed
						// request leaves the current state unchanged.
						if (mTimer != null) {
							mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);
						}
					}

					@Override
					public void onException(Exception exception) {
					}
				})
		.execute();
	}

	private void checkCode() {
		// Input of only whitespace trims to empty and gets the not-null toast instead of reaching
		// the subclass.
		mVerifyCode = mVerifyCodeEditText.getText().toString().trim();

		if (mVerifyCode.equals("")) {
			ToastUtils.show(this, getString(R.string.verify_code_not_null));
		} else {
			onCheckVerifyCode(mPhone, getRequestType(), mVerifyCode);
		}
	}
	
	public abstract void onCheckVerifyCode(String phone, int requestType, String verifyCode);
	
	public abstract int getRequestType();
	
	/**
	 * Returns true for every item, so all menu selections count as handled; only the home item
	 * finishes the activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	};
	
	public void onTimerFinish() {
		mTimerLayout.setVisibility(View.GONE);
		mResendBtn.setVisibility(View.VISIBLE);
	}

	public void onTimerBegin() {
		mResendBtn.setVisibility(View.GONE);
		mTimerLayout.setVisibility(View.VISIBLE);
		mTimerText.setText(getString(R.string.verify_code_resend_timer, String.valueOf(TIME_LENGTH)));
	}

	public void onTimerRemainTime(int remainTime) {
		mTimerText.setText(getString(R.string.verify_code_resend_timer,
				String.valueOf(remainTime)));
	}
	
	@Override
	public void finish() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}
}
