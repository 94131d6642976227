/*
 * Base screen for verifying a phone number: it checks the number typed, asks the server stub for a
 * check code in a progress task, and on success shows the code field and the next-step button and
 * starts a 60-second countdown on the send button. The request type, hospital id, shift case id
 * and "code sent" flag survive recreation through the saved-instance bundle. Subclasses set the
 * request parameters and implement onNextButtonClick, which runs only when a code has been
 * entered. The action bar buttons and the send button all go through the one onClick handler.
 */
package com.talvetor.common.baseclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.Timer;
import java.util.TimerTask;

abstract public class BaseVerifyPhoneActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the send state and request parameters
     * that onCreate reads back.
     */
    private static final String HAS_SEND_VALIDATE_CODE = "hasSendValidateCode";
    private static final String REQUEST_TYPE = "requestType";
    private static final String HOSPITAL_ID = "hospitalId";
    private static final String SHIFT_CASE_ID = "shiftCaseId";

    @Inject
    protected IGuahaoServerStub mStub;
    protected EditText mPhoneNumberEditText;
    protected EditText mValidateCodeEditText;

    protected TextView mPatientPhone;
    protected View mHint;

    private Button mGetValidateCodeBtn;
    private boolean hasSendValidateCode = false;
    /**
     * Defaults to 1; only type 3 makes the request also carry hospitalId and shiftCaseId.
     */
    private int requestType = 1;
    private String hospitalId = "";
    private String shiftCaseId = "";
    private SendValidateCodeTask mSendValidateCodeTask;
    private Timer mTimer;
    private SendCodeTimerTask mTimerTask;
    /**
     * Counts down from 60 once per second; SendCodeTimerTask puts it back to 60 when it reaches 0.
     */
    private int mSendValidateCodeCount = 60;  // 60S count-down

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // The activity is the listener for this button and also for the action bar buttons handled
        // in onClick.
        mGetValidateCodeBtn.setOnClickListener(this);

        // Restores the send state and request parameters; the action bar is built afterwards, so a
        // restored send state is shown in it.
        if (savedInstanceState != null) {
            hasSendValidateCode = savedInstanceState
                    .getBoolean(HAS_SEND_VALIDATE_CODE);
            requestType = savedInstanceState.getInt(REQUEST_TYPE);
            hospitalId = savedInstanceState.getString(HOSPITAL_ID);
            shiftCaseId = savedInstanceState.getString(SHIFT_CASE_ID);
        }

        configureActionBar();
    }

    private void initView() {
        setContentView(R.layout.activity_base_verify_phone);

        mGetValidateCodeBtn = (Button) findViewById(R.id.verify_phone_get_validate_code_btn);
        mPhoneNumberEditText = (EditText) findViewById(R.id.verify_phone_number);
        mValidateCodeEditText = (EditText) findViewById(R.id.verify_phone_validate_code);
        mHint = findViewById(R.id.verify_phone_hint);
        mPatientPhone= (TextView) findViewById(R.id.verify_phone_phone);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String str1 = getString(R.string.baseclass_verifyphone_actionbar_title);
        String str2 = getString(R.string.baseclass_verifyphone_actionbar_nextbtn);
        // Only after a code has been sent does the action bar get a back icon and the next-step
        // button; before that it shows only the title.
        if (hasSendValidateCode) {
            ActionBarUtils.wrapCustomActionBar(BaseVerifyPhoneActivity.this,
                    actionBar, getResources().getDrawable(R.drawable.ic_back),
                    str1, str2, null);
        } else {
            ActionBarUtils.wrapCustomActionBar(BaseVerifyPhoneActivity.this,
                    actionBar, str1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A blank number and a number that RegexUtil.isMobile rejects each show their own toast,
        // and no request is sent.
        case R.id.verify_phone_get_validate_code_btn:
            String strMobile = mPhoneNumberEditText.getText().toString().trim();
            if (strMobile.length() <= 0) {
                ToastUtils
                        .show(BaseVerifyPhoneActivity.this,
                                R.string.baseclass_verifyphone_hite_phone_not_empty);
            } else if (!RegexUtil.isMobile(strMobile)) {
                ToastUtils
                        .show(BaseVerifyPhoneActivity.this,
                                R.string.baseclass_verifyphone_hite_phone_format_error);
            } else {
                doSendValidateCode();
            }
            break;

        // These ids come from the custom action bar views set up by ActionBarUtils, not from this
        // screen's layout.
        case R.id.actionbar_next_step:
            doNextStep();
            break;
        case R.id.actionbar_home_btn:
        	finish();
        	break;
        }
    }

    private void doNextStep() {
        String str = mValidateCodeEditText.getText().toString().trim();
        // Only checks that the trimmed code is not empty; its content is left to the subclass's
        // onNextButtonClick.
        if (str.length() > 0) {
            onNextButtonClick();
        } else {
            ToastUtils.show(BaseVerifyPhoneActivity.this,
                    R.string.baseclass_verifyphone_validatecode_empty);
        }
    }

    protected abstract void onNextButtonClick();

    protected void doSendValidateCode() {
        // The number is read from the field again rather than passed from onClick; both read the
        // same trimmed text.
        mSendValidateCodeTask = new SendValidateCodeTask(
                BaseVerifyPhoneActivity.this, mPhoneNumberEditText.getText()
                        .toString().trim());
        mSendValidateCodeTask.execute();
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setHospitalId(String hId) {
        this.hospitalId = hId;
    }

    public void setShiftCaseId(String sId) {
        this.shiftCaseId = sId;
    }

    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(HAS_SEND_VALIDATE_CODE, hasSendValidateCode);
        outState.putInt(REQUEST_TYPE, requestType);
        outState.putString(HOSPITAL_ID, hospitalId);
        outState.putString(SHIFT_CASE_ID, shiftCaseId);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks post button updates after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    public void ShowValidateCodeArea() {
        // Runs its animation, focus and keyboard steps only while the code field is not yet
        // visible, so later successful sends do not repeat them.
        if (mValidateCodeEditText.getVisibility() != View.VISIBLE) {
            ViewUtils.animateToShow(mValidateCodeEditText);
            mValidateCodeEditText.requestFocus();
            // 显示键盘
            InputMethodManager imm = (InputMethodManager) mValidateCodeEditText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state and does not force it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class SendValidateCodeTask extends
            ProgressRoboAsyncTask<String> {
        private String aPhone;

        protected SendValidateCodeTask(Activity context, String phone) {
            super(context);
            aPhone = phone;
        }

        @Override
        public void onPreExecute() throws Exception {
            super.onPreExecute();

            String getCodeStr = getString(R.string.baseclass_verifyphone_get_validatecode);
            setMessage(getCodeStr);
        }

        @Override
        public String call() throws Exception {
            // Request type 3 uses the overload that also sends hospitalId and shiftCaseId; every
            // other type sends only the phone and the type.
            if (requestType == 3) {
                mStub.getCheckCode(aPhone, requestType, hospitalId,
                        shiftCaseId);
            } else {
                mStub.getCheckCode(aPhone, requestType);
            }
            // Nothing comes back from the stub; reaching onSuccess is what signals that the
            // request succeeded.
            return null;
        }

        @SuppressLint("NewApi")
        public void onSuccess(String result) throws Exception {
            super.onSuccess(result);
            ToastUtils.show(getActivityContext(), R.string.send_validate_code_success);

            // Set before configureActionBar so the rebuilt action bar gets the next-step button,
            // and saved so a recreated activity keeps it.
            hasSendValidateCode = true;
            configureActionBar();
            ShowValidateCodeArea();
            invalidateOptionsMenu();

            // 开启点击获取校验码定时器
            mTimer = new Timer();
            mTimerTask = new SendCodeTimerTask();
            // First tick runs at once and then one runs every 1000 ms; each success creates a new
            // Timer and stores it in mTimer.
            mTimer.schedule(mTimerTask, 0, 1000);
        };
    };

    /**
     * 发送校验码后定时器定义
     *
     */
    private class SendCodeTimerTask extends TimerTask {
        public void run() {
        	runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Trace: the first tick sees 60, disables the button and shows 60; later ticks
					// show 59 down to 1; the tick that sees 0 re-enables the button, shows the
					// send-again text, resets to 60 and cancels the timer, so the button is
					// blocked for about 60 seconds.
					if(mSendValidateCodeCount == 0) {
						mGetValidateCodeBtn.setText(R.string.baseclass_verifyphone_send_validatecode_again);
						mGetValidateCodeBtn.setEnabled(true);
						mSendValidateCodeCount = 60;
						mTimer.cancel();
					}else if(mSendValidateCodeCount == 60) {
						mGetValidateCodeBtn.setEnabled(false);
						mGetValidateCodeBtn.setText(mSendValidateCodeCount + getString(R.string.baseclass_verifyphone_send_validatecode_wait));
						mSendValidateCodeCount --;
					}else {
						mGetValidateCodeBtn.setText(mSendValidateCodeCount + getString(R.string.baseclass_verifyphone_send_validatecode_wait));
						mSendValidateCodeCount --;
					}
				}
        		
            });
        }
    }

    
}
