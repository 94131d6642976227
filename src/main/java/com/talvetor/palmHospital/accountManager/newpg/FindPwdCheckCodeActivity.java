/*
 * Checks the code the user received during password recovery. When the server's check succeeds, it
 * opens the new-password screen with the number and code and closes itself.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.common.baseclass.BaseCheckVerifyCodeActivity;
import com.talvetor.common.baseclass.ITaskResult;

import roboguice.inject.InjectExtra;

public class FindPwdCheckCodeActivity extends BaseCheckVerifyCodeActivity {

    @InjectExtra("com.talvetor.palm.generalhospital.extra.MOBILE")
    protected String mPhone;

    public static Intent createIntent(Activity context, String mobile) {
        Intent i = new Intent(context, FindPwdCheckCodeActivity.class);
        // Uses the same key as the @InjectExtra on mPhone, so the number survives into this
        // screen.
        i.putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", mobile);
        return i;
    }

    @Override
    public int getRequestType() {
        return BaseInputPhoneActivity.TYPE_FINDPWD;
    }

    @Override
    public void onCheckVerifyCode(String mobile, int type, String code) {
        // Verification always sends TYPE_FINDPWD, whatever type value was passed in.
        new VerifyCheckCodeNewTask(this, mobile, code, BaseInputPhoneActivity.TYPE_FINDPWD, new ITaskResult<Boolean>() {

            @Override
            public void onSuccess(Boolean t) {
                // Passes the number and verified code on, because the reset request needs both
                // together with the new password.
                FindPwdCheckCodeActivity.this.startActivity(FindPwdSetPwdActivity.createIntent(FindPwdCheckCodeActivity.this,
                        mPhone, mVerifyCode));
                FindPwdCheckCodeActivity.this.finish();
            }

            @Override
            public void onException(Exception e) {
            }
        }).execute();

    }

}
