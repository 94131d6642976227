/*
 * Completes the signed-in user's own personal info: name, ID card number, mobile and gender. It
 * runs either from the profile area or, when EXTRA_IS_REGISTER is set, as a step right after
 * registration. The current info comes from the application's cache or, if that is absent, from
 * GetPersonalInfoTask, and initController fills the form from it. On submit, checkParameter builds
 * a PersonalInfo holding only the fields that differ. A changed mobile first requests a check code
 * and moves to PerfectPresonalInfoMobileVerifyActivity, which performs the update, while other
 * changes go straight to UpdatePersonalInfoTask. On success either path returns RESULT_OK and
 * finishes this screen.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.BaseTextListSelectedAdapter;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.GetPersonalInfoTask;
import com.talvetor.palmHospital.me.UpdatePersonalInfoTask;
import com.talvetor.palmHospital.tasks.CommonGetCheckCodeTask;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.Gender;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.entity.RegisterType;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.perfect_presonal_info_activity)
public class PerfectPresonalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as the check-code request type passed to CommonGetCheckCodeTask and as the request
     * code for the verify screen. That screen's getRequestType also returns 3.
     */
    private static final int CODE_VERIFY_CHECKCODE = 3;

    public static final String EXTRA_CONTACTENTITY = "PerfectPresonalInfoActivity.extra_contact";

    public static final String EXTRA_IS_REGISTER = "PerfectPresonalInfoActivity.extra_isRegister";

    /**
     * Optional, so an intent from createIntent leaves it false. createIntentForRegister sets it
     * true, which shows the skip link, makes the home button skip ahead, and opens the home screen
     * after a direct update.
     */
    @InjectExtra(value = EXTRA_IS_REGISTER, optional = true)
    private boolean mIsRegister = false;

    @InjectView(R.id.header_layout)
    private View vHeaderLayout;

    @InjectView(R.id.header_text)
    private TextView vHeaderText;

    @InjectView(R.id.skip_step)
    private TextView vSkipStep;

    @InjectView(R.id.name)
    private EditText vName;

    @InjectView(R.id.phone)
    private EditText vPhone;

    @InjectView(R.id.sex)
    private EditText vSex;

    @InjectView(R.id.cardNo)
    private EditText vCardNo;

    @InjectView(R.id.sex_layout)
    private View vSexLayout;

    @Inject
    Application application;

    private int mSex;
    /**
     * Holds the user's info as last known: the cached copy, a blank placeholder while the fetch
     * runs, or the fetched result. checkParameter compares the form against it to decide what
     * changed.
     */
    private PersonalInfo mPersonalInfo;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, PerfectPresonalInfoActivity.class);
        return i;
    }

    public static Intent createIntentForRegister(Context context) {
        Intent i = new Intent(context, PerfectPresonalInfoActivity.class);
        // Only this builder sets the register flag; createIntent relies on the field's false
        // default.
        i.putExtra(EXTRA_IS_REGISTER, true);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPersonalInfo must run first so mPersonalInfo is non-null when initController reads
        // it. With no cached info, the form first shows the blank placeholder and is filled again
        // when the fetch returns.
        getPersonalInfo();
        initActionBar();
        initController();
    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_perfect_personal_info);
        String next = getString(R.string.actionbar_perfect_personal_info_next);
        ActionBarUtils.wrapCustomActionBar(this, bar, back, title, next, null);

    }

    private void initController() {

        // initController can run twice, so this block may run twice; setting the same text,
        // visibility and listener again changes nothing.
        if (mIsRegister) {
            vHeaderText.setText(getString(R.string.header_layout_text2));
            vSkipStep.setVisibility(View.VISIBLE);
            vSkipStep.setOnClickListener(this);
        }

        vName.setText(mPersonalInfo.getUserName());
        vCardNo.setText(mPersonalInfo.getIdentityCard());

        String phone = mPersonalInfo.getMobile();
        vPhone.setText(phone);
        // A number tied to a phone-registered account cannot be edited. "".endsWith(s) is true
        // only when s is empty, so this condition means the trimmed phone is non-empty.
        if (mPersonalInfo.getRegType() == RegisterType.PHONE
                && phone != null && !"".endsWith(phone.trim())) {
            vPhone.setFocusable(false);
            vPhone.setEnabled(false);
            vPhone.setTextColor(getResources().getColor(R.color.text_color_3));
        }

        // An out-of-range stored code stays in mSex, leaving the field blank so that
        // checkParameter asks for a gender.
        mSex = mPersonalInfo.getSex();
        if (mSex > 0 && mSex < 3) {
            vSex.setText(Gender.getGender(mSex).getString(null));
        }
        vSexLayout.setOnClickListener(this);
        vSex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_home_btn:
                // During registration the home button goes on to the home screen instead of back.
                if (mIsRegister) {
                    skipStep();
                } else {
                    finish();
                }
                break;
            case R.id.actionbar_next_step:
                gotoSubmit();
                break;
            case R.id.sex_layout:
            case R.id.sex:
                chooseGender();
                break;
            case R.id.skip_step:
                skipStep();
                break;
        }
    }

    /**
     * If HomeActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes everything above it,
     * this screen included. No result is set on this path.
     */
    private void skipStep() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void chooseGender() {
        String men = Gender.MALE.getString(this);
        String women = Gender.FEMALE.getString(this);
        final String[] items = new String[]{men, women};
        final PopWindowDialog pwd = new PopWindowDialog(this, new ItemChooseAdapter(this, true, items));
        pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position past both entries is the extra row requested with true and only
                // dismisses. Position 0 gives mSex 1, and position 1 gives mSex 2.
                if (position == items.length) {
                    pwd.disMiss();
                } else {
                    mSex = position + 1;
                    vSex.setText(Gender.getGender(mSex).getString(null));
                    pwd.disMiss();
                }
            }
        });
    }

    private void gotoSubmit() {

        final PersonalInfo newPersonalInfo = checkParameter();
        if (newPersonalInfo != null) {
            // checkParameter sets the mobile only when it differs from the stored one. A non-null
            // mobile therefore means the number changed and must be verified by code first;
            // otherwise the update goes out at once.
            if (newPersonalInfo.getMobile() != null) {
                onInfoVerify(newPersonalInfo);
            } else {
                doUpdateInfo(newPersonalInfo, null);
            }
        }
    }

    /**
     * 请求新手机号的验证码，成功后进入验证码校验页面
     */
    private void onInfoVerify(final PersonalInfo info) {
        String mobile = info.getMobile();
        // The shared constant is sent as the request type. Nothing happens on failure, and the
        // user stays on the form.
        new CommonGetCheckCodeTask(this, mobile, CODE_VERIFY_CHECKCODE, new ITaskResult<String>() {
            @Override
            public void onSuccess(String t) {
                gotoUpdateMobileActivity(info);
            }

            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }

    private void gotoUpdateMobileActivity(PersonalInfo info) {
        // Started for a result so that onActivityResult can close this screen once the verify
        // screen reports RESULT_OK.
        startActivityForResult(
                PerfectPresonalInfoMobileVerifyActivity.createIntent(this, info),
                CODE_VERIFY_CHECKCODE);
    }

    /**
     * Uses the same validation order as the contact screen, and each failure toasts and returns
     * null. When all checks pass, it returns a new PersonalInfo carrying only the changed fields.
     * For example, editing only the phone yields an object with just the mobile set. If nothing
     * differs, it toasts the no-change message and returns null.
     */
    private PersonalInfo checkParameter() {

        String name = vName.getText().toString().trim();
        String mobile = vPhone.getText().toString().trim();
        String cardNo = vCardNo.getText().toString().trim();

        PersonalInfo newPersonalInfo = null;

        if (name.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_name_nunull));
        } else if (!RegexUtil.isChinese(name)) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_name_chinese));
        } else if (cardNo.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_cardid_notnull));
        } else if (!RegexUtil.isIdCard(cardNo)) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_cardid_format_error));
        } else if (mobile.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_phonenum_notnull));
        } else if (!RegexUtil.isMobile(mobile)) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_phonenum_format_error));
        } else if (!(mSex >= 1 && mSex <= 2)) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_gender_notnull));
        } else {
            newPersonalInfo = new PersonalInfo();
            boolean isChange = false;
            if (!name.equals(mPersonalInfo.getUserName())) {
                newPersonalInfo.setUserName(name);
                isChange = true;
            }

            if (!mobile.equals(mPersonalInfo.getMobile())) {
                newPersonalInfo.setMobile(mobile);
                isChange = true;
            }
            if (!cardNo.equals(mPersonalInfo.getIdentityCard())) {
                newPersonalInfo.setIdentityCard(cardNo);
                isChange = true;
            }
            // An unchanged gender is left unset in the new object, like every other unchanged
            // field.
            if (mSex != mPersonalInfo.getSex()) {
                newPersonalInfo.setSex(mSex);
                isChange = true;
            }
            if (!isChange) {
                ToastUtils.show(this, getResources().getString(R.string.person_center_no_change));
                newPersonalInfo = null;
            }
        }
        return newPersonalInfo;
    }
    /**
     * Feeds the two gender strings to the shared list adapter. Positions index straight into the
     * array, so getItem and getItemText expect positions below items.length.
     */
    private class ItemChooseAdapter extends BaseTextListSelectedAdapter {

        private String[] items;

        public ItemChooseAdapter(Context context, boolean isAddCancelBtn, String[] items) {
            super(context, isAddCancelBtn);
            this.items = items;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        protected int getItemsCount() {
            return items.length;
        }

        @Override
        protected String getItemText(int position) {
            return items[position];
        }
    }



    /**
     * Reached only when the mobile is unchanged, so the task is sent the changed fields with no
     * check code.
     */
    private void doUpdateInfo(final PersonalInfo info, final String code) {
        new UpdatePersonalInfoTask(this, info, null, new ITaskResult<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo t) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.perfect_personal_succeed));
                // The result is set before finish so that the opener sees success.
                setResult(Activity.RESULT_OK);
                // In register mode the home screen is started; this activity is then finished.
                if (mIsRegister) {
                    Intent intent = new Intent(PerfectPresonalInfoActivity.this,HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful verify screen has already saved the info, so this screen only passes
        // RESULT_OK on to its own caller.
        if (requestCode == CODE_VERIFY_CHECKCODE
                && resultCode == Activity.RESULT_OK) {
            // 认证完毕后关闭这个activity
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Gives the anonymous task callbacks a plain reference to this activity.
     */
    private Activity getActivity() {
        return PerfectPresonalInfoActivity.this;
    }

    /**
     * Prefers the application's cached info. Otherwise a blank placeholder is set at once, and a
     * fetched result replaces it, updates the application cache and refills the form. A null
     * result or an error leaves the placeholder in place.
     */
    private void getPersonalInfo() {
        PalmHospitalApplication app = (PalmHospitalApplication) application;
        if (!app.isPersonalInfoNull()) {
            mPersonalInfo = app.getPersonalInfo();
        } else {
            mPersonalInfo = new PersonalInfo();
            new GetPersonalInfoTask(this, new GetPersonalInfoTask.GetPersonalInfoListener() {
                @Override
                public void onSuccess(PersonalInfo t) {
                    if (t != null) {
                        ((PalmHospitalApplication) application).setPersonalInfo(t);
                        mPersonalInfo = t;
                        initController();
                    }
                }

                @Override
                public void onException(Exception e) {
                }
            }).execute();
        }
    }
}
