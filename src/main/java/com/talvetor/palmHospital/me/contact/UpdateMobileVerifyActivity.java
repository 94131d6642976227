/*
 * Verify-code screen for changing the account's own mobile. When onCheckVerifyCode fires with a
 * code, it does not check the code itself; it shows a confirmation dialog first. Confirming sends
 * a PersonalInfo that holds only the new mobile, together with the code, through
 * UpdatePersonalInfoTask. On success, a dialog that cannot be cancelled opens the home screen with
 * CLEAR_TOP and then the login screen on top of it.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.talvetor.common.baseclass.BaseCheckVerifyCodeActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.palmHospital.accountManager.newpg.LoginActivity;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.UpdatePersonalInfoTask;
import com.talvetor.server.entity.PersonalInfo;

import roboguice.inject.InjectExtra;

public class UpdateMobileVerifyActivity extends BaseCheckVerifyCodeActivity {
    private static final String EXTRA_PERSONALINFO = "UpdateMobileVerifyActivity.PersonalInfo";
    /**
     * Required extra (not optional), so the intent must carry the mobile; createIntent always sets
     * it.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.MOBILE")
    protected String mPhone;

    public static Intent createIntent(Activity context, String mobile) {
        Intent i = new Intent(context, UpdateMobileVerifyActivity.class);
        i.putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", mobile);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getRequestType() {
        // The same value 3 that UpdatePersonalInfoActivity passes when it requests the code for
        // this number.
        return 3;
    }

    @Override
    public void onCheckVerifyCode(String number, int type, String verifyCode) {
        // The number parameter is ignored; the update uses mPhone from the intent, and the code is
        // checked only by the update request.
        showDialog(verifyCode);
    }

    private void showDialog(final String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要修改手机号码吗?");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the request starts, so it cannot be tapped twice for
                // the same code.
                dialog.dismiss();
                onNext(code);
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void onNext(String code) {
    	// A fresh PersonalInfo holds only the new mobile; the other fields are left unset.
    	PersonalInfo mPersonalInfo = new PersonalInfo();
        mPersonalInfo.setMobile(mPhone);
        new UpdatePersonalInfoTask(this, mPersonalInfo, code, new ITaskResult<PersonalInfo>() {

            @Override
            public void onSuccess(PersonalInfo t) {
                // setCancelable(false) means only the OK button can close this dialog, so the user
                // always goes on to the home and login screens.
                new AlertDialog.Builder(UpdateMobileVerifyActivity.this)
                        .setMessage("修改成功")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent homeIntent = new Intent(UpdateMobileVerifyActivity.this, HomeActivity.class);
                                // CLEAR_TOP closes any activities above an existing home screen in
                                // the task; the login screen is then started on top of it.
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Intent LoginIntnet = new Intent(UpdateMobileVerifyActivity.this, LoginActivity.class);
                                startActivity(homeIntent);
                                startActivity(LoginIntnet);
                            }
                        })
                        .setCancelable(false).show();
            }

            // Failures are ignored here, so the user stays on the code screen and can try again.
            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }
}
