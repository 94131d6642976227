/*
 * Collects a Chinese name and an identity card number to verify the real name of the account
 * passed in the intent, then chains server tasks. Once the input checks pass,
 * UpdatePersonalInfoTask saves the name and card. On success, GetContactListTask loads the
 * contacts; if there are none, AddContactTask adds the user as the default contact, built from the
 * card number. The fromPageType extra sets the action-bar title and left button, and goWhere reads
 * it to either return to HomeActivity after registration or finish with RESULT_OK.
 */
package com.talvetor.palmHospital.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.home.HomeActivity;
import com.talvetor.palmHospital.me.UpdatePersonalInfoTask;
import com.talvetor.palmHospital.me.contact.AddContactTask;
import com.talvetor.palmHospital.tasks.GetContactListTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;
import com.talvetor.server.entity.Gender;
import com.talvetor.server.entity.PersonalInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * RoboGuice sets this layout and injects the extras and views during super.onCreate.
 */
@ContentView(R.layout.personal_setting_verified_settings)
public class VerifiedActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_FROM_PAGE_TYPE = "fromPageType";

    @InjectExtra(EXTRA_ACCOUNT)
    private String account;

    @InjectExtra(EXTRA_FROM_PAGE_TYPE)
    private int fromPageType;

    /**
     * Values for the fromPageType extra; configActionBar and goWhere branch on them.
     */
    public static final int FROM_PAGE_TYPE_REGISTER = 1;
    public static final int FROM_PAGE_TYPE_GUAHAO = 2;
    public static final int FROM_PAGE_TYPE_SET = 3;

    @InjectView(R.id.realname_account)
    private TextView txtAccount;
    @InjectView(R.id.realname_account_name)
    private EditText edtAccountName;
    @InjectView(R.id.realname_identifycard)
    private EditText edtIdentifyCard;

    /**
     * Set by doRealName and read later by initContact inside the task callbacks, so they hold the
     * last submitted input.
     */
    private String accountName, identityCardNo;

    public static Intent createIntent(Activity activity, String account, int fromPageType) {
        Intent intent = new Intent(activity, VerifiedActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_FROM_PAGE_TYPE, fromPageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
        initView();
    }

    private void configActionBar() {
        ActionBar bar = getSupportActionBar();
        Drawable leftImage = getResources().getDrawable(R.drawable.ic_back);

        // These defaults stay when fromPageType matches none of the three constants.
        String title = "实名认证", txtLeft = "", txtRight = "";
        switch (fromPageType) {
            case FROM_PAGE_TYPE_REGISTER:
                title = "账号实名认证";
                txtLeft = "以后再填";
                txtRight = "提交";
                break;
            case FROM_PAGE_TYPE_GUAHAO:
                title = "账号实名认证";
                txtLeft = "取消";
                txtRight = "提交";
                break;
            case FROM_PAGE_TYPE_SET:
                title = "实名认证";
                txtLeft = "";
                txtRight = "提交";
                break;
        }
        bar = ActionBarUtils.wrapCustomActionBar(this, bar, leftImage, title, txtRight, null);

        // A non-empty left text swaps the back-arrow button for a text button, so REGISTER and
        // GUAHAO show text while SET keeps the arrow.
        if (!"".equals(txtLeft)) {
            TextView tv = (TextView) bar.getCustomView().findViewById(R.id.actionbar_home_btn2);
            tv.setVisibility(View.VISIBLE);
            tv.setText(txtLeft);
            bar.getCustomView().findViewById(R.id.actionbar_home_btn).setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Masks the characters at indices 3 to 6, so "abcdefghijk" becomes "abc****hijk". An
        // account of seven characters or fewer leaves the buffer empty, and the label is set to
        // empty text.
        if (account != null) {
            StringBuffer sb = new StringBuffer();
            if (account.length() > 7) {
                for (int i = 0; i < account.length(); i++) {
                    if (i > 2 && i < 7) {
                        sb.append("*");
                    } else {
                        sb.append(account.charAt(i));
                    }
                }
            }
            txtAccount.setText(sb.toString());
        }
    }

    /**
     * Runs after verification succeeds. An empty contact list leads to adding the verified user as
     * a contact; a non-empty list or a load failure goes straight to goWhere.
     */
    ITaskResult<List<ContactEntity>> contactListListener = new ITaskResult<List<ContactEntity>>() {

        @Override
        public void onSuccess(List<ContactEntity> t) {
            if (t.size() < 1) {
                ContactEntity entity = initContact();
                new AddContactTask(VerifiedActivity.this, entity, addContactListener).execute();
            } else {
                goWhere();
            }
        }

        @Override
        public void onException(Exception e) {
            goWhere();
        }
    };

    /**
     * Expects identityCardNo to have passed RegexUtil.isIdCard, with at least 17 characters and a
     * digit at index 16; otherwise substring or parseInt throws.
     */
    private ContactEntity initContact() {
        ContactEntity entity = new ContactEntity();
        String id17 = identityCardNo.substring(16, 17);
        // An odd 17th character gives MALE and an even one gives FEMALE, e.g. '3' gives MALE and
        // '4' gives FEMALE.
        if ((Integer.parseInt(id17) % 2) != 0) {
            entity.setGender(Gender.MALE);
        } else {
            entity.setGender(Gender.FEMALE);
        }
        // Characters 6 to 13 are read as a yyyyMMdd birth date.
        String birthday = identityCardNo.substring(6, 14);

        Date birthdate;
        try {
            birthdate = new SimpleDateFormat("yyyyMMdd").parse(birthday);
            GregorianCalendar currentDay = new GregorianCalendar();
            currentDay.setTime(birthdate);
            int intYear = currentDay.get(Calendar.YEAR);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
            String year = simpleDateFormat.format(new Date());
            // Age is the current calendar year minus the birth year, ignoring month and day, so
            // someone whose birthday is still ahead this year counts one year older. If parsing
            // fails, age stays unset and the rest of the entity is still filled.
            entity.setAge("" + (Integer.parseInt(year) - intYear));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        entity.setName(accountName);
        entity.setCardNo(identityCardNo);
        entity.setRelation(ContactRelation.SELF);
        entity.setMobile(account);
        // The entity is marked as the default contact, with relation SELF and the account as its
        // mobile number.
        entity.setIsDefault(1);
        return entity;
    }

    /**
     * Both outcomes show a toast and then leave through goWhere, so a failed add does not keep the
     * user on this page.
     */
    AddContactTask.AddContactListener addContactListener = new AddContactTask.AddContactListener() {

        @Override
        public void onSuccess(Long patientId) {
            ToastUtils.show(VerifiedActivity.this, "添加实名认证人为就诊人成功");
            goWhere();
        }

        @Override
        public void onException(Exception e) {
            ToastUtils.show(VerifiedActivity.this, "添加实名认证人为就诊人失败");
            goWhere();
        }
    };

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name,
     * non-Chinese name, empty card, bad card format, empty account, bad account format. The update
     * task starts only when all of them pass, and the account checks expect account to be
     * non-null.
     */
    private void doRealName() {
        accountName = edtAccountName.getText().toString().trim();
        String mobile = account;
        identityCardNo = edtIdentifyCard.getText().toString().trim();
        if (accountName.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_name_nunull));
        } else if (!(RegexUtil.isChinese(accountName))) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_name_chinese));
        } else if (identityCardNo.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_cardid_notnull));
        } else if (!(RegexUtil.isIdCard(identityCardNo))) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_cardid_format_error));
        } else if (mobile.length() <= 0) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_phonenum_notnull));
        } else if (!(RegexUtil.isMobile(mobile))) {
            ToastUtils.show(this, getResources().getString(R.string.person_center_phonenum_format_error));
        } else {
            PersonalInfo newPersonalInfo = new PersonalInfo();
            newPersonalInfo.setUserName(accountName);
            newPersonalInfo.setIdentityCard(identityCardNo);
            // Only the name and identity card are set on the new PersonalInfo.
            new UpdatePersonalInfoTask(this, newPersonalInfo, null, new ITaskResult<PersonalInfo>() {

                @Override
                public void onSuccess(PersonalInfo t) {
                    ToastUtils.show(VerifiedActivity.this, "实名认证成功！");
                    new GetContactListTask(VerifiedActivity.this, contactListListener).execute();
                }

                // A failed update does nothing here: no toast is shown and the user stays on the
                // page.
                @Override
                public void onException(Exception e) {

                }
            }).execute();
        }
    }

    /**
     * REGISTER clears back to HomeActivity and finishes; every other value, including unknown
     * ones, finishes with RESULT_OK for the caller.
     */
    private void goWhere() {
        switch (fromPageType) {
            case FROM_PAGE_TYPE_REGISTER:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void skipStep() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * The action-bar next-step button and the in-page submit button both start verification; both
     * left buttons leave through goWhere.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                goWhere();
                break;
            case R.id.actionbar_next_step:
                doRealName();
                break;
            case R.id.submit:
                doRealName();
                break;
            case R.id.actionbar_home_btn2:
                goWhere();
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed and sent through goWhere, taking the same path as the left buttons; any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goWhere();
            handled = true;
        }
        return handled;
    }

}
