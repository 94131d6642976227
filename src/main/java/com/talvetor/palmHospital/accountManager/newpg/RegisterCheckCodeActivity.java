/*
 * Second step of registration: the user enters the code sent to the number typed on
 * RegisterActivity. The server checks it as a registration code; when it is accepted, the
 * password screen opens with the number and the code, and this screen closes.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.common.baseclass.BaseCheckVerifyCodeActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.palm.shanghaihongfangzi.R;

public class RegisterCheckCodeActivity extends BaseCheckVerifyCodeActivity {

    public static Intent createIntent(Activity context, String mobile) {
        Intent i = new Intent(context, RegisterCheckCodeActivity.class);
        // Same key as the base class's @InjectExtra on mPhone.
        i.putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", mobile);
        return i;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.register);
    }

    @Override
    public int getRequestType() {
        return BaseInputPhoneActivity.TYPE_REGISTER;
    }

    @Override
    public void onCheckVerifyCode(String mobile, int type, String code) {
        new VerifyCheckCodeNewTask(this, mobile, code, BaseInputPhoneActivity.TYPE_REGISTER,
                new ITaskResult<Boolean>() {

            @Override
            public void onSuccess(Boolean t) {
                // The register request needs the number and the verified code with the password.
                startActivity(RegisterPwdSetActivity.createIntent(RegisterCheckCodeActivity.this,
                        mPhone, mVerifyCode));
                finish();
            }

            @Override
            public void onException(Exception e) {
                // The base task has already shown the error; the user stays here to retry.
            }
        }).execute();
    }

}
