/*
 * Sign-in screen. It checks that the name and password are not empty, then a background task logs
 * in through the injected server stub and fetches the personal info. On success it stores that
 * info on the application, restarts the chat service, returns RESULT_OK to the caller and closes.
 * It also links to password recovery and registration. An auto-login flag is kept in a private
 * preferences file named "test", and the checkbox keeps it updated.
 */
package com.talvetor.palmHospital.accountManager.newpg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.shanghaihongfangzi.echat.EChatService;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Inject
    private IGuahaoServerStub mStub;
    @Inject
    private Application mApplication;

    private Button mLoginBtn;
    private EditText mAccount;
    private EditText mPassword;
    private TextView mMobileFindPwd;
    private CheckBox mAutoLogin;
    /**
     * Set to this in onCreate before initView, which uses it to open the preferences.
     */
    private Activity activity;
    private SharedPreferences mSQ;

    public static Intent createIntent(Activity activity) {
        return new Intents.Builder(activity, LoginActivity.class).toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads activity.
        activity = this;
        initView();
        initActionBar();
        mMobileFindPwd.setOnClickListener(this);

        // The flag is reset to true each time the screen is created; after that, the checkbox
        // listener keeps it in step.
        mSQ.edit().putBoolean("AUTO_ISCHECK", true).commit();
        mAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSQ.edit().putBoolean("AUTO_ISCHECK", isChecked).commit();
            }
        });
    }

    private void initView() {
        setContentView(R.layout.login_activity);
        mAccount = (EditText) findViewById(R.id.login_account_input);
        mPassword = (EditText) findViewById(R.id.login_pwd_input);
        mMobileFindPwd = (TextView) findViewById(R.id.login_mobile_find_pwd);
        mLoginBtn = (Button) findViewById(R.id.login_login_btn);
        mAutoLogin = (CheckBox) findViewById(R.id.auto_login_cb);
        // Mode 0 is MODE_PRIVATE.
        mSQ = activity.getSharedPreferences("test", 0);
    }

    private void homeOnClick() {
        finish();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(LoginActivity.this, this.getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), getString(R.string.login),
                getString(R.string.register), null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Fields are trimmed, so whitespace counts as empty. The name is checked before the
        // password, and the task starts only when both are non-empty.
        if (id == R.id.login_login_btn) {
            final String name = mAccount.getText().toString().trim();
            final String pwd = mPassword.getText().toString().trim();

            if (name.length() <= 0) {
                ToastUtils.show(this, getString(R.string.user_name_not_null));
            } else if (pwd.length() <= 0) {
                ToastUtils.show(this, getString(R.string.password_not_null));
            } else {
                new LoginTask(this, name, pwd).execute();
            }
        } else if (id == R.id.login_mobile_find_pwd) {
            Log.e(getClass().getSimpleName(), "find pwd!");
            startActivity(FindPwdActivity.createIntent(this));
        } else if (id == R.id.actionbar_next_step) {
            startActivity(RegisterActivity.createIntent(this));
        } else if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    /**
     * Non-static inner class, so it can use the outer mStub and finish the outer activity.
     */
    private class LoginTask extends ProgressRoboAsyncTask<PersonalInfo> {
        private String name;
        private String pwd;
        private Activity context;

        protected LoginTask(Activity context, String userName, String password) {
            super(context);
            name = userName;
            pwd = password;
            this.context = context;
        }

        @Override
        public PersonalInfo call() throws Exception {
            // login must return before getPersonalInfo is called. An exception from either one
            // goes to onException, and none of the success steps run.
            mStub.login(name, pwd);
            return mStub.getPersonalInfo();
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            // Restart the chat service so it picks up the new user
            Intent intent2 = new Intent(LoginActivity.this, EChatService.class);
            LoginActivity.this.stopService(intent2);
            ((PalmHospitalApplication) LoginActivity.this.getApplication()).setPersonalInfo(t);
            Intent intent = new Intent(LoginActivity.this, EChatService.class);
            LoginActivity.this.startService(intent);
            // RESULT_OK tells the caller that login succeeded before the screen closes.
            LoginActivity.this.setResult(Activity.RESULT_OK);
            LoginActivity.this.finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // Adds nothing beyond the base task's own error handling.
            super.onException(e);
        }
    }
}
