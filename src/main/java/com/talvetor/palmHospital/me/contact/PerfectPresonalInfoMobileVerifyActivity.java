/*
 * The second step of changing the mobile number. The base check-code screen collects the code, and
 * onCheckVerifyCode sends it with the pending PersonalInfo through UpdatePersonalInfoTask. On
 * success it returns RESULT_OK, which makes PerfectPresonalInfoActivity finish as well.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.common.baseclass.BaseCheckVerifyCodeActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.UpdatePersonalInfoTask;
import com.talvetor.server.entity.PersonalInfo;

import roboguice.inject.InjectExtra;

/**
 * Desc: 验证码校验并完善个人信息
 */
public class PerfectPresonalInfoMobileVerifyActivity extends BaseCheckVerifyCodeActivity {

    public static final String EXTRA_PERSONALINFO = "PerfectPresonalInfoMobileVerifyActivity.PersonalInfo";

    @InjectExtra(EXTRA_PERSONALINFO)
    protected PersonalInfo mPersonalInfo;

    /**
     * info must be non-null because its mobile is read here. The mobile is also stored under its
     * own string key alongside the whole object.
     */
    public static Intent createIntent(Activity context,
                                      PersonalInfo info) {
        Intent i = new Intent(context,
                PerfectPresonalInfoMobileVerifyActivity.class);
        i.putExtra(EXTRA_PERSONALINFO, info);
        i.putExtra("com.talvetor.palm.generalhospital.extra.MOBILE", info.getMobile());
        return i;
    }

    @Override
    public int getRequestType() {
        // 完善手机号只有更新手机号一种情景
        return 3;
    }

    @Override
    public void onCheckVerifyCode(String mobile, int type, String code) {

        // mPersonalInfo holds only the fields the form changed, so the server receives that
        // partial record together with the typed code. On failure the screen stays open for
        // another code.
        new UpdatePersonalInfoTask(this, mPersonalInfo, code, new ITaskResult<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo t) {
                ToastUtils.show(PerfectPresonalInfoMobileVerifyActivity.this, getResources().getString(R.string.perfect_personal_succeed));
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }
}
