/*
 * Change-password screen. The user enters the current password and a new one, and the new one is
 * checked locally. A background task then sends both to the server stub; on success a toast
 * confirms the change and the screen closes. All validation happens in onClick, and the task only
 * carries the two strings.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.module.IGuahaoServerStub;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mOringinalPwd;
    private EditText mNewPwd;
    private SharedPreferences mSQ;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, ModifyPwdActivity.class);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        configureActionBar();
        findViewById(R.id.modify_pwd_sure).setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_modify_pwd);
        mOringinalPwd = (EditText) findViewById(R.id.modify_pwd_original_pwd);
        mNewPwd = (EditText) findViewById(R.id.modify_pwd_new_pwd);
        // Mode 0 is MODE_PRIVATE.
        mSQ = getSharedPreferences("test", 0);
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getString(R.string.modify_password));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modify_pwd_sure) {
            final String oriPwd = mOringinalPwd.getText().toString().trim();
            final String newPwd = mNewPwd.getText().toString().trim();

            mSQ = getSharedPreferences("test", 0);
            mSQ.getString("oldname", "");
            mSQ.getString("oldpwd", "");

            // Checks run in order: old password empty, new password empty, then the new password's
            // format. Only the new password is format-checked, so any non-empty old password is
            // sent as typed.
            if (oriPwd.length() <= 0) {
                ToastUtils.show(this, getString(R.string.old_password_not_null));
            } else if (newPwd.length() <= 0) {
                ToastUtils.show(this, getString(R.string.new_password_not_null));
            } else if (RegexUtil.isPassword(newPwd)) {
                // Re-reads and trims both fields, which gives the same text as oriPwd and newPwd.
                new ModifyPwdTask(this, mOringinalPwd.getText().toString().trim(), mNewPwd
                        .getText().toString().trim()).execute();
            } else {
                ToastUtils.show(this, getString(R.string.password_regex_hint));
            }
        } else if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    /**
     * Carries the two passwords into call. call returns null because success alone matters, not
     * the result string.
     */
    private class ModifyPwdTask extends ProgressRoboAsyncTask<String> {
        @Inject
        private IGuahaoServerStub mStub;

        private String aOriginPwd;
        private String aNewPwd;

        protected ModifyPwdTask(Activity context, String originPwd, String newPwd) {
            super(context);
            aOriginPwd = originPwd;
            aNewPwd = newPwd;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            ToastUtils.show(this.getActivityContext(),
                    ModifyPwdActivity.this.getString(R.string.modify_password_success));
            ModifyPwdActivity.this.finish();
        }

        @Override
        public String call() throws Exception {
            // An exception from the stub leaves call before return, so onSuccess never runs for a
            // rejected change.
            mStub.modifyPwd(aOriginPwd, aNewPwd);
            return null;
        }

    }
}
