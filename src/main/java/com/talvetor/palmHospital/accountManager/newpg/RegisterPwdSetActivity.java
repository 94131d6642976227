/*
 * Last step of registration. It reuses the shared password screen; the confirm button runs
 * RegisterTask, which registers the number with the password and code, logs in and fetches the
 * personal info. On success the chat service is restarted for the new user and the optional
 * real-name verification opens (its "以后再填" button leads on to Home).
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.setting.VerifiedActivity;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;
import com.talvetor.palmHospital.tasks.RegisterTask;

public class RegisterPwdSetActivity extends BasePosswordSetActivity implements
        RegisterTask.IRegisterSuccess {

    public static Intent createIntent(Activity context, String phone, String checkCode) {
        return new Intents.Builder(context, RegisterPwdSetActivity.class)
                .checkCode(checkCode).mobile(phone).toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.register);
        mConfirmButton.setText(getString(R.string.register));
    }

    @Override
    protected ProgressRoboAsyncTask<?> getSetPosswordTask() {
        RegisterTask task = new RegisterTask(this, mPosswordTxt, mPhone, mCheckCode);
        task.setRegisterSuccessListener(this);
        return task;
    }

    @Override
    public void onRegisterSuccess() {
        // The task has logged the new account in; the chat link is restarted for it as after a
        // normal login.
        Intent chat = new Intent(this, EChatService.class);
        stopService(chat);
        startService(chat);
        startActivity(VerifiedActivity.createIntent(this, mPhone,
                VerifiedActivity.FROM_PAGE_TYPE_REGISTER));
        finish();
    }
}
