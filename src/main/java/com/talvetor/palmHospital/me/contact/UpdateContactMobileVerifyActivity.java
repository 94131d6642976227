/*
 * Lets the user confirm a code for a contact's new mobile, checks that code with the server and
 * then saves the contact passed in the intent. onCheckVerifyCode runs VerifyCheckCodeNewTask. Only
 * a true result goes on to updateContact, which runs UpdateContactTask with no progress dialog.
 * After that save, if the contact's mobile equals the logged-in account's login name, a dialog
 * offers to open the account mobile editor as well. Every path that completes the save returns
 * RESULT_OK and finishes. A failure in either task is ignored, so the screen stays open.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseCheckVerifyCodeActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.accountManager.newpg.VerifyCheckCodeNewTask;
import com.talvetor.server.entity.ContactEntity;

import roboguice.inject.InjectExtra;

/**
 * 修改就诊人手机号码与验证码verify
 */
public class UpdateContactMobileVerifyActivity extends BaseCheckVerifyCodeActivity {
    /**
     * Key shared by createIntent and the required contact injection, so any intent opening this
     * screen must carry a ContactEntity under it.
     */
    public static final String EXTRA_CONTACT = "contact";
    /**
     * Marked optional so injection does not fail when no mobile extra is present; the key must
     * match the literal used in createIntent.
     */
    @InjectExtra(value = "com.talvetor.palm.generalhospital.extra.MOBILE", optional = true)
    protected String mPhone;
    @Inject
    protected Application application;
    @InjectExtra(EXTRA_CONTACT)
    protected ContactEntity contact;

    public static Intent createIntent(Activity context, String mobile, ContactEntity contact) {
        return new Intent(context, UpdateContactMobileVerifyActivity.class)
                .putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", mobile)
                .putExtra(EXTRA_CONTACT, contact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getRequestType() {
        // UpdatePersonalInfoActivity also passes 3 to CommonGetCheckCodeTask when it requests a
        // mobile code, so both sides use the same value.
        return 3;
    }

    @Override
    public void onCheckVerifyCode(String number, int type, String verifyCode) {
        new VerifyCheckCodeNewTask(this, number, verifyCode,
                type, new ITaskResult<Boolean>() {

            @Override
            public void onSuccess(Boolean t) {
                // A false result skips the save and leaves the screen open with nothing changed.
                if (t) {
                    updateContact(contact);
                }
            }

            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }

    private void updateContact(ContactEntity contact) {
        // The flag is passed as true for this flow, and isShowProgressDialog(false) below turns
        // off the task's own progress dialog.
        new UpdateContactTask(this, contact, true, new UpdateContactTask.UpdateContactListener() {
            @Override
            public void onSuccess() {
                String loginMobile = ((PalmHospitalApplication)application).getPersonalInfo().getLoginName();
                // The null check matters because the login name comes from the cached personal
                // info; only an exact string match with the contact's mobile brings up the dialog.
                if(loginMobile != null && loginMobile.equals(contact.getMobile())) {
                    new AlertDialog.Builder(UpdateContactMobileVerifyActivity.this)
                            .setTitle("就诊人手机号码修改成功")
                            .setMessage("是否同时更新您账号的绑定手机号码？")
                            .setPositiveButton("现在就去", new DialogInterface.OnClickListener(){
                                @Override
                                public  void onClick(DialogInterface arg0, int arg1) {
                                    // Passes the cached PersonalInfo so the editor starts with the
                                    // current account mobile and can reject an unchanged number.
                                    startActivity(UpdatePersonalInfoActivity.createIntent(UpdateContactMobileVerifyActivity.this, UpdatePersonalInfoActivity.TYPE_UPDATE_MOBILE, ((PalmHospitalApplication)application).getPersonalInfo()));
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            })
                            .setNegativeButton("稍后再说",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    })
                            .show();
                } else {
                    // A contact whose mobile is not the login name needs no follow-up, so the
                    // screen returns OK at once.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onException(Exception e) {

            }
        }).isShowProgressDialog(false).execute();
    }

}
