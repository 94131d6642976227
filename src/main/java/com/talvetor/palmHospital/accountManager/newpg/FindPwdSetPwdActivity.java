/*
 * Final step of password recovery. It reuses the shared password screen, builds a reset task from
 * the typed password, the phone number and the code, and closes when that task reports success.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.ReSetPwdTask;

public class FindPwdSetPwdActivity extends BasePosswordSetActivity implements ReSetPwdTask.IReSetSuccess {

    public static Intent createIntent(Activity context, String phone, String checkCode) {
        Intent intent = new Intents.Builder(context, FindPwdSetPwdActivity.class)
                .checkCode(checkCode).mobile(phone).toIntent();

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // Runs after super.onCreate, whose initView has already found the confirm button.
        mConfirmButton.setText(getString(R.string.finish_reset_pwd));
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, this.getSupportActionBar(),
                R.string.find_pwd_by_phone);
    }

    @Override
    protected ProgressRoboAsyncTask<?> getSetPosswordTask() {
        // mPosswordTxt was set by the very click that led to this call.
        ReSetPwdTask<String> task = new ReSetPwdTask<String>(this, mPosswordTxt, mPhone, mCheckCode);
        // The activity registers itself as the listener, so onRetSetSuccess can finish it.
        task.setRetSetPwdListener(this);
        return task;
    }

    @Override
    public void onRetSetSuccess() {
        finish();
    }
}
