/*
 * Shared password-entry screen, reached after a verification code has been checked. It takes the
 * mobile number and code from intent extras, lets the user type a new password and open the
 * agreement page, and leaves submission to a task the subclass builds. onClick copies the trimmed
 * password into mPosswordTxt before anything else. That way getSetPosswordTask can read it
 * together with mPhone and mCheckCode.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

import roboguice.inject.InjectExtra;

public abstract class BasePosswordSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These extra keys must match the ones the calling screen puts into its intent.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.MOBILE")
    protected String mPhone;

    @InjectExtra("com.talvetor.palm.generalhospital.extra.CHECK_CODE")
    protected String mCheckCode;

    protected EditText mPwdEditText;
    protected CheckBox mAgreeCheckBox;
    protected TextView mAgreementTextView;
    protected Button mConfirmButton;

    /**
     * Starts empty and is refreshed on every click.
     */
    protected String mPosswordTxt = "";

    @Inject
    protected IGuahaoServerStub mStub;

    private static final String AGREEMENT_URL = "http://home.example/agreement";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        mConfirmButton.setOnClickListener(this);
        mAgreementTextView.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_sign_up_confirm_pwd);
        mPwdEditText = (EditText) findViewById(R.id.sign_up_confirm_pwd);
        mAgreeCheckBox = (CheckBox) findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox);
        mAgreementTextView = (TextView) findViewById(R.id.sign_up_confirm_pwd_activity_agreement);
        mConfirmButton = (Button) findViewById(R.id.sign_up_confirm_pwd_activity_confirm_btn);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, even for the agreement link, so the value is current whenever the
        // subclass builds its task.
        mPosswordTxt = mPwdEditText.getText().toString().trim();
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.sign_up_confirm_pwd_activity_confirm_btn:
            // A password that fails the regex gets a hint toast and returns early, so no task is
            // created.
            if (!RegexUtil.isPassword(mPosswordTxt)) {
                ToastUtils.show(this, R.string.password_regex_hint);
                return;
            }
            getSetPosswordTask().execute();
            break;
        case R.id.sign_up_confirm_pwd_activity_agreement:
            goToAgreement();
            break;
        default:
            break;
        }
    }

    private void goToAgreement() {
        // Uses the generic view action, so whichever app handles the address shows the agreement.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(AGREEMENT_URL));
        startActivity(viewIntent);
    }

    /**
     * Called once for each valid confirm click, and execute is called on the returned task right
     * away.
     */
    protected abstract ProgressRoboAsyncTask<?> getSetPosswordTask();
}
