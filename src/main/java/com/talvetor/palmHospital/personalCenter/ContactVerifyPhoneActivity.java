/*
 * Checks a contact's mobile number with a code sent to that number. On a fresh start it sends a
 * code and starts a countdown on the resend button; after recreation it restores the typed code
 * instead. The verify button sends the typed code through VerifyTask, which either adds the
 * contact or checks the code for an existing one, depending on isNewContact. onVerify then
 * branches on isNewContact and isSave: a new contact is reported as added, a save request runs
 * UpdateContactTask, and a plain check returns RESULT_OK. A failed server call closes the screen
 * without an OK result.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.BaseTimerTask;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.SendValidateCodeTask;
import com.talvetor.palmHospital.tasks.VerifyCheckCodeTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.Timer;

import roboguice.inject.InjectExtra;

/**
 * Description:就诊人验证页面
 */
public class ContactVerifyPhoneActivity extends BaseFragmentActivity implements
        View.OnClickListener, BaseTimerTask.TimerTaskCallback,
        SendValidateCodeTask.ISendValidateCodeTaskResult<Boolean>,
        VerifyCheckCodeTask.ICheckValidateCodeTaskResult<Boolean> {

    /**
     * Server stub used by both background tasks.
     */
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * The three extras are set by the factory methods below; their combination chooses the branch
     * taken in onVerify.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.IS_NEW_CONTACT")
    private boolean isNewContact;
    @InjectExtra("com.talvetor.palm.generalhospital.extra.EXTRA_IS_SAVE")
    private boolean isSave;
    @InjectExtra("com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY")
    private ContactEntity mContact;

    private EditText mEditCheckCode;
    private Button mBtnVerify;
    private View mBtnResend;
    private TextView mPhoneHint;
    private static final String KEY_CHECKCODE = "check_code";

    protected Button mResendVerifyCodeBtn;
    /**
     * TIME_LENGTH is handed to BaseTimerTask as the countdown length; TIME_INTERVAL is the Timer
     * period in milliseconds.
     */
    private final int TIME_LENGTH = 60;// 60s
    private final int TIME_INTERVAL = 1000;// 1s
    /**
     * myTimerTask is replaced on each resend; onDestroy cancels mTimer so no ticks reach a
     * destroyed activity.
     */
    protected Timer mTimer = null;
    protected BaseTimerTask myTimerTask = null;

    /**
     * Check only: the code is verified against the contact's id and mobile, then RESULT_OK is
     * returned.
     */
    public static Intent createIntentForVerifyIntent(Activity context,
            ContactEntity entity) {
        return new Intents.Builder(context, ContactVerifyPhoneActivity.class)
            .contactEntity(entity).isNewContact(false).isSave(false)
            .toIntent();
    }

    /**
     * isSave true: once the code is checked, the contact is also updated on the server.
     */
    public static Intent createIntentForUpdateIntent(Activity context,
            ContactEntity entity) {
        Intent intent = new Intents.Builder(context,
                ContactVerifyPhoneActivity.class).contactEntity(entity)
                .isNewContact(false).isSave(true).toIntent();
        return intent;
    }

    /**
     * isNewContact true: the contact is created on the server with the code in one call, then a
     * success toast is shown.
     */
    public static Intent createIntentForNewContact(Activity context,
            ContactEntity entity) {
        Intent intent = new Intents.Builder(context,
                ContactVerifyPhoneActivity.class).contactEntity(entity)
                .isNewContact(true).isSave(false).toIntent();
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initTimer runs on every onCreate, so the countdown restarts at full length after
        // recreation as well.
        initTimer();
        configureActionBar();
        // configureController reads mContact.getMobile, so the contact extra must be present.
        configureController();

        // After recreation only the typed code is restored and no new code is sent.
        if (savedInstanceState != null) {
            mEditCheckCode.setText(savedInstanceState.getString(KEY_CHECKCODE));
        } else {
            startSendValidatCodeTask();
        }
    }

    private void initView() {
        setContentView(R.layout.personal_contact_verify);
        mEditCheckCode = (EditText) findViewById(R.id.verify_phone_validate_code);
        mBtnVerify = (Button) findViewById(R.id.verify_phone_get_validate_code_btn);
        mBtnResend = findViewById(R.id.resendCheckcodeAera);
        mPhoneHint = (TextView) findViewById(R.id.verify_phone_phone);
        mResendVerifyCodeBtn = (Button) findViewById(R.id.resend_verify_code_btn);
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), R.string.home_contacts_manage);
    }

    private void configureController() {
        mPhoneHint.setText(getString(R.string.contact_verify_phone_hint,
                mContact.getMobile()));
        mBtnResend.setOnClickListener(this);
        mBtnVerify.setOnClickListener(this);
    }

    private void initTimer() {
        mTimer = new Timer();
        // First tick at once (delay 0), then one every TIME_INTERVAL.
        mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);
    }

    private BaseTimerTask getTimerTask() {
        myTimerTask = new BaseTimerTask(this, TIME_LENGTH);
        myTimerTask.setTimerCallback(this);
        return myTimerTask;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the typed code so onCreate can restore it after recreation.
        outState.putString(KEY_CHECKCODE, mEditCheckCode
                .getEditableText().toString());
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are routed by view id; the action bar home button closes the screen.
        if (id == R.id.verify_phone_get_validate_code_btn) {
            onBtnVerifyClick();
        } else if (id == R.id.resend_verify_code_btn) {
            onBtnResendClick();
        } else if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    private void onBtnResendClick() {
        startSendValidatCodeTask();
    }

    private void startSendValidatCodeTask() {
        SendValidateCodeTask<Boolean> task = new SendValidateCodeTask<Boolean>(
                this, mContact.getMobile(), 4);
        // This activity receives the send result through onSendSuccess, which restarts the
        // countdown.
        task.setTaskResultListner(this);
        task.execute();
    }

    private void onBtnVerifyClick() {
        String checkCode = mEditCheckCode.getEditableText()
                .toString();
        // Empty input stops here with a toast, and no server call is made.
        if (checkCode.length() == 0) {
            String info = getResources().getString(
                    R.string.person_center_alert_title_authcode);
            ToastUtils.show(this, info);
            return;
        }
        ContactVerifyPhoneActivity.VerifyTask task = new ContactVerifyPhoneActivity.VerifyTask(
                this, mContact, checkCode);
        task.setTaskResultListner(this);
        task.execute();
    }

    private class VerifyTask extends VerifyCheckCodeTask<Boolean> {

        private ContactEntity aContactEntity;
        private String aCheckCode;

        protected VerifyTask(Activity context, ContactEntity contactEntity,
                String verifyCode) {
            super(context);
            aCheckCode = verifyCode;
            aContactEntity = contactEntity;
        }

        /**
         * The stub's return value is not used: reaching the end counts as success, so a completed
         * call yields true, and any exception from the stub goes to onException instead.
         */
        @Override
        public Boolean call() throws Exception {
            if (isNewContact) {
                mStub.addContactByVerifyCode(aContactEntity, aCheckCode);
            } else {
                mStub.verifyCheckCodeForContactByMobile(
                        aContactEntity.getId(), aCheckCode,
                        aContactEntity.getMobile());
            }
            return true;
        }

        @Override
        public void onSuccess(Boolean result) throws Exception {
            super.onSuccess(result);
            onVerify(result);
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            e.printStackTrace();
            // Failure goes into onVerify(false), which closes the screen without an OK result.
            onVerify(false);
        }
    }

    private void onVerify(boolean result) {
        if (result) {
            // Branches: isNewContact true and isSave false lead to doAddContact; isSave true (the
            // update intent) leads to doUpdateContact; both false set RESULT_OK and finish. Both
            // true is not produced by the factories and would take the update branch.
            if (isNewContact && !isSave) {
                doAddContact();
            } else if (isSave) {
                doUpdateContact();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
        }
    }

    private void doAddContact() {
        String info = getResources()
                .getString(
                        R.string.person_center_contact_add_succeed);
        ToastUtils.show(this, info);
        setResult(RESULT_OK);
        finish();
    }

    private void doUpdateContact() {
        // The screen stays open until the update task reports success or failure.
        new UpdateContactTask(this, mContact).execute();
    }

    private class UpdateContactTask extends
            ProgressRoboAsyncTask<String> {

        @Inject
        private Application mApplication;
        private ContactEntity aEntity;
        private Activity aContext;

        public UpdateContactTask(Activity context, ContactEntity entity) {
            super(context);
            aContext = context;
            aEntity = entity;
        }

        @Override
        public String call() throws Exception {
            mStub.updateContact(aEntity, false);
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            // Success shows a toast and returns RESULT_OK, which, for example, makes
            // ContactChooseActivity refresh its list.
            super.onSuccess(t);
            String info = getResources()
                    .getString(
                            R.string.person_center_contact_updata_succeed);
            ToastUtils.show(aContext, info);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onException(Exception e) {
            super.onException(e);
            e.printStackTrace();
            // A failed update goes through onVerify(false) and closes the screen without an OK
            // result.
            onVerify(false);
        }
    }

    private void onVerifyFailed() {
        Intent i = ContactVerifyFailedActivity.createIntent(this,
                mContact);
        startActivity(i);
        finish();
    }

    @Override
    public void onTimerFinish() {
        // 计时任务结束，显示重新发送验证码文字
        mResendVerifyCodeBtn.setEnabled(true);
        String info = getResources().getString(
                R.string.person_center_send_authcode_again);
        mResendVerifyCodeBtn.setText(info);
    }

    /**
     * The button stays disabled during the countdown and first shows the starting count before the
     * "send again after" text; onTimerRemainTime then swaps in the remaining count on each tick,
     * for example 59 followed by the same text.
     */
    @Override
    public void onTimerBegin() {
        mResendVerifyCodeBtn.setEnabled(false);
        String sixty = getResources().getString(
                R.string.person_center_send_time_sixty);
        String info = getResources().getString(
                R.string.person_center_send_authcode_after);
        mResendVerifyCodeBtn.setText(sixty + info);

    }

    @Override
    public void onTimerRemainTime(int remainTime) {
        String info = getResources().getString(
                R.string.person_center_send_authcode_after);
        mResendVerifyCodeBtn.setText(remainTime + info);
    }

    /**
     * After a code check the whole Timer is cancelled and the resend button is enabled at once,
     * without waiting for the countdown.
     */
    @Override
    public void onCheckSuccess(Boolean t) {
        if (mTimer != null) {
            mTimer.cancel();
            mResendVerifyCodeBtn.setEnabled(true);
            String info = getResources().getString(
                    R.string.person_center_send_authcode_again);
            mResendVerifyCodeBtn.setText(info);
        }
    }

    @Override
    public void onSendSuccess(Boolean t) {
        // The old task is cancelled first so two countdowns never write to the button at once; a
        // new task with a fresh count is then scheduled on the same Timer.
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);
        }

    }
}
