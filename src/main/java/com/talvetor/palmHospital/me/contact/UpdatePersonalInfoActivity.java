/*
 * Edit screen for one personal-info field, chosen by the type extra: the mobile, the name (either
 * a change or a first-time entry) or the ID card. init uses the type to set the title, field
 * label, action text, hint, starting value, input type and length limit. configureController puts
 * these into the views and wires up the clear button. The action-bar next step sends the input to
 * a check for that type. Names and ID cards are saved straight away with UpdatePersonalInfoTask
 * and return RESULT_OK. A new mobile first asks for an SMS code, then opens
 * UpdateMobileVerifyActivity, and finishes only if that screen returns RESULT_OK.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.UpdatePersonalInfoTask;
import com.talvetor.palmHospital.tasks.CommonGetCheckCodeTask;
import com.talvetor.server.entity.PersonalInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.update_personal_info_activity)
public class UpdatePersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The type values 0 to 3 come from the intent extra; 11 is a request code for
     * startActivityForResult, not a type.
     */
    public static final int TYPE_UPDATE_MOBILE = 1;
    public static final int TYPE_UPDATE_USERNAME = 0;
    public static final int TYPE_REQ_CODE_PERFECT_NAME = 2; //完善姓名
    public static final int ACTIVITY_UPDATE_MOBILE = 11; //跳转修改手机号码
    public static final int TYPE_UPDATE_IDCARD = 3;    //修改身份证

    private static final String EXTRA_UPDATE_PERSONAL_INFO_TYPE = "UpdatePersonalInfoActivity.type";
    private static final String EXTRA_UPDATE_PERSONAL_INFO_DETAIL = "UpdatePersonalInfoActivity.detail";
    @InjectView(R.id.editContent)
    private EditText mContent;
    /**
     * Required extra. An unknown value falls to the default branch of init, which leaves the
     * title, hint and starting value null and makes onNext do nothing.
     */
    @InjectExtra(EXTRA_UPDATE_PERSONAL_INFO_TYPE) private int mType;
    /**
     * Required, because every known type reads its starting value, and the mobile and name checks
     * read the current values, from this object.
     */
    @InjectExtra(EXTRA_UPDATE_PERSONAL_INFO_DETAIL) private PersonalInfo mPersonalInfo;
    @InjectView(R.id.textDescription)
    private TextView mDescription;

    private String mTitle;
    private String mRightText;
    private String mHint;
    /**
     * The starting text also decides where the caret goes and whether the clear button shows at
     * first.
     */
    private String mOldContent;
    private String mPart_title;
    @InjectView(R.id.part_title)
    private TextView part_title;
    @InjectView(R.id.delete_btn)
    private ImageView vTextClear;

    public static Intent createIntent(Activity act, int type, PersonalInfo info) {
        Intent i = new Intent(act, UpdatePersonalInfoActivity.class);
        i.putExtra(EXTRA_UPDATE_PERSONAL_INFO_TYPE, type);
        i.putExtra(EXTRA_UPDATE_PERSONAL_INFO_DETAIL, info);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first, because configureActionbar and configureController read the title,
        // action text, hint and starting value that it fills in.
        init();
        configureActionbar();
        configureController();
    }

    private void configureActionbar() {
        Drawable back = getResources().getDrawable(R.drawable.back_select_01);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                back, mTitle, mRightText, null);
    }

    private void init() {
        switch (mType) {
            case TYPE_UPDATE_MOBILE:
                mTitle = "修改手机号";
                mPart_title = "手机号码：";
                mRightText = "下一步";
                mHint = "手机号码更换后登陆手机号同时更改";
                mOldContent = mPersonalInfo.getMobile();
                // Phone keypad with an 11-character limit, the same length that a mainland mobile
                // number has.
                mContent.setInputType(InputType.TYPE_CLASS_PHONE);
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                break;
            case TYPE_UPDATE_USERNAME:
                mTitle = "修改姓名";
                mPart_title = "姓 名：";
                mRightText = "保存";
                // The hint comes from server-supplied text, and the same text is shown again in
                // the confirmation dialog in onUpdateUserName.
                mHint = mPersonalInfo.getModNameDesc();
                mOldContent = mPersonalInfo.getUserName();
                mContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        getResources().getInteger(R.integer.common_edit_singleline_max_length)) });
                break;
            // Same setup as a name change except for a fixed hint; onPerfectName skips both the
            // "unchanged" check and the confirmation dialog.
            case TYPE_REQ_CODE_PERFECT_NAME:
                mTitle = "修改姓名";
                mPart_title = "姓 名：";
                mRightText = "保存";
                mHint = "请输入您的真实姓名。";
                mOldContent = mPersonalInfo.getUserName();
                mContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        getResources().getInteger(R.integer.common_edit_singleline_max_length)) });
                break;
            case TYPE_UPDATE_IDCARD:
                mTitle = "修改身份证";
                mPart_title = "身份证：";
                mRightText = "完成";
                mHint = "注:身份证只可填写一次，填写完成后将不可修改。";
                mOldContent = mPersonalInfo.getIdentityCard();
                // No input type is set here, so the field keeps the layout's default; the limit of
                // 18 matches the length of a full ID card number.
                mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                break;
            default:
                break;
        }
    }

    private void configureController() {
        mDescription.setText(mHint);
        mDescription.setTextColor(getResources().getColor(R.color.gray_color_1));
        mContent.setText(mOldContent);
        part_title.setText(mPart_title);
        // Puts the caret after the existing text; an empty starting value hides the clear button
        // until the watcher sees some input.
        if(mOldContent != null && mOldContent.length()>0){
            mContent.setSelection(mOldContent.length());
        } else {
            vTextClear.setVisibility(View.GONE);
        }
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible only while the field has text, for example shown
                // after typing "1" and hidden again once that is deleted.
                if (s!=null && s.length()>0) {
                    vTextClear.setVisibility(View.VISIBLE);
                } else {
                    vTextClear.setVisibility(View.GONE);
                }
            }
        });

        vTextClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field triggers the watcher, which then hides this button.
                mContent.setText(null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the action-bar back and next buttons are handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                onNext();
                break;
        }

    }

    private void onNext() {
        switch (mType) {
            case TYPE_UPDATE_MOBILE:
                onUpdateMobile();
                break;
            case TYPE_UPDATE_USERNAME:
                onUpdateUserName();
                break;
            case TYPE_REQ_CODE_PERFECT_NAME:
                onPerfectName();
                break;
            case TYPE_UPDATE_IDCARD:
                onUpdataIDCard();
                break;

        }
    }

    private void onPerfectName(){
        final String name = mContent.getEditableText().toString().trim();
        // Empty is checked before the Chinese-only test, so blank input gets its own message.
        if (name.length() == 0) {
            ToastUtils.show(this, "姓名不可以为空");
        } else if (!RegexUtil.isChinese(name)) {
            ToastUtils.show(this, "姓名必须为中文");
        } else {
            PersonalInfo personalInfo = new PersonalInfo();
            personalInfo.setUserName(name);
            updatePersonal(personalInfo);
        }
    }

    private void onUpdataIDCard() {
        final String IDCard = mContent.getEditableText().toString().trim();
        // The only check here is the format test; there is no empty or unchanged check before it.
        if (!RegexUtil.isIdCard(IDCard)) {
            ToastUtils.show(this, "身份证号码格式不正确");
        } else {
            PersonalInfo personalInfo = new PersonalInfo();
            personalInfo.setIdentityCard(IDCard);
            updatePersonal(personalInfo);
        }
    }


    private void onUpdateMobile() {
        final String mobile = mContent.getEditableText().toString().trim();

        // Checks run in order: empty, unchanged, then format. Entering the current number shows
        // "未修改" and no code is requested.
        if (mobile.length() == 0) {
            ToastUtils.show(this, "手机号码不可以为空");
        } else if (mobile.equals(mPersonalInfo.getMobile())) {
            ToastUtils.show(this, "手机号码未修改");
        } else if (!RegexUtil.isMobile(mobile)) {
            ToastUtils.show(this, "手机号码格式不正确");
        } else {
            // Type 3 matches the getRequestType of the verify screens that take this code.
            new CommonGetCheckCodeTask(this, mobile, 3, new ITaskResult<String>() {
                @Override
                public void onSuccess(String t) {
                    // 跳转到获取验证码界面.
                    gotoUpdateMobileActivity(mobile);
                }

                @Override
                public void onException(Exception e) {

                }
            }).execute();
        }
    }

    private void gotoUpdateMobileActivity(String mobile){
        // Starts the verify screen for a result, so onActivityResult can close this screen once
        // the change is done.
        startActivityForResult(UpdateMobileVerifyActivity.createIntent(this, mobile), ACTIVITY_UPDATE_MOBILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This screen closes only when the result matches both the request code and RESULT_OK; any
        // other result leaves it open.
        if (requestCode == ACTIVITY_UPDATE_MOBILE && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    private void onUpdateUserName() {
        final String name = mContent.getEditableText().toString().trim();
        if (name.length() == 0) {
            ToastUtils.show(this, "姓名不可以为空");
        } else if (name.equals(mPersonalInfo.getUserName())) {
            ToastUtils.show(this, "姓名未修改");
        } else if (!RegexUtil.isChinese(name)) {
            ToastUtils.show(this, "姓名必须为中文");
        } else {
            // 修改个人信息应该提示.
            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            bd.setTitle("提示");
            // The confirmation text is the server-supplied name-change description also shown as
            // the hint.
            bd.setMessage(mPersonalInfo.getModNameDesc());
            bd.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The new PersonalInfo holds only the new name, not a copy of mPersonalInfo.
                    PersonalInfo personalInfo = new PersonalInfo();
                    personalInfo.setUserName(name);
                    updatePersonal(personalInfo);
                }
            });
            bd.create().show();
        }
    }

    private void updatePersonal(final PersonalInfo personalInfo) {
        // Passes no verification code, unlike the mobile flow, which sends the SMS code with its
        // request.
        new UpdatePersonalInfoTask(this, personalInfo, null, new ITaskResult<PersonalInfo>() {

            @Override
            public void onSuccess(PersonalInfo t) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            // Failures are ignored, so the screen stays open with the user's input still there.
            @Override
            public void onException(Exception e) {
            }
        }).execute();
    }

}
