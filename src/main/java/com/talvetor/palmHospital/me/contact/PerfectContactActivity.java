/*
 * Lets the user complete or correct a contact's name, ID card number, mobile number and gender,
 * starting from the ContactEntity passed in the intent. initController fills the fields from that
 * entity, and the gender row opens a two-entry pop-up list that writes mSex. The action bar's next
 * button runs gotoSubmit, which validates through checkParameter and sends the edited entity with
 * UpdateContactTask. On success the activity returns RESULT_OK to its caller and closes.
 */
package com.talvetor.palmHospital.me.contact;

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
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.BaseTextListSelectedAdapter;
import com.talvetor.common.util.RegexUtil;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.Gender;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.perfect_contact_activity)
public class PerfectContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * createIntent stores the contact under this key, and RoboGuice injects the contact field from
     * it, so both sides must use this same constant.
     */
    public static final String EXTRA_CONTACTENTITY = "contact";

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

    /**
     * Not marked optional, so the intent must carry a contact under EXTRA_CONTACTENTITY;
     * createIntent builds such an intent.
     */
    @InjectExtra(EXTRA_CONTACTENTITY)
    private ContactEntity contact;

    @Inject
    Application application;

    /**
     * Holds the gender code being edited. It is 1 or 2 once a valid gender is chosen; any other
     * value means none is chosen, and checkParameter then refuses to submit.
     */
    private int mSex;

    public static Intent createIntent(Context context, ContactEntity contact) {
        Intent i = new Intent(context, PerfectContactActivity.class);
        i.putExtra(EXTRA_CONTACTENTITY, contact);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initController();
    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        String title = "完善就诊人信息";

        String next = getString(R.string.actionbar_perfect_personal_info_next);
        ActionBarUtils.wrapCustomActionBar(this, bar, back, title, next, null);
    }

    private void initController() {

        vName.setText(contact.getName());
        vCardNo.setText(contact.getCardNo());

        String phone = contact.getMobile();
        vPhone.setText(phone);

        // Only codes 1 and 2 are displayed. Any other stored code leaves the field blank but stays
        // in mSex, so checkParameter will still ask for a gender.
        mSex = contact.getGender().getId();
        if (mSex > 0 && mSex < 3) {
            vSex.setText(Gender.getGender(mSex).getString(null));
        }
        vSexLayout.setOnClickListener(this);
        vSex.setOnClickListener(this);
    }

    /**
     * Handles clicks from the custom action bar set up in initActionBar as well as from the gender
     * row and field. The home button closes the screen without saving anything.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                gotoSubmit();
                break;
            case R.id.sex_layout:
            case R.id.sex:
                chooseGender();
                break;
        }
    }

    private void chooseGender() {
        String men = Gender.MALE.getString(this);
        String women = Gender.FEMALE.getString(this);
        final String[] items = new String[]{men, women};
        final PopWindowDialog pwd = new PopWindowDialog(this, new ItemChooseAdapter(this, true, items));
        pwd.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to items.length lies past both gender entries, on the extra row
                // the adapter was asked for with true, and that row only dismisses. Otherwise
                // position 0 gives mSex 1 and position 1 gives mSex 2.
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
        // checkParameter returns null after showing a toast for the first invalid field, so
        // nothing is sent in that case.
        final ContactEntity contactEntity = checkParameter();
        if (contactEntity != null) {
            new UpdateContactTask(this, contactEntity, true, new UpdateContactTask.UpdateContactListener() {
                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                    finish();
                }

                // Nothing happens on failure, so the screen stays open with the user's edits for
                // another try.
                @Override
                public void onException(Exception e) {

                }
            }).execute();
        }
    }

    /**
     * Checks the fields in a fixed order: name present, name Chinese, card number present, card
     * format, mobile present, mobile format, gender 1 or 2. Only the first failure is toasted, and
     * the method returns null. When every check passes, it writes the trimmed values into the
     * contact received through the intent and returns that same object. The edits therefore stay
     * on it even if the update later fails.
     */
    private ContactEntity checkParameter() {

        String name = vName.getText().toString().trim();
        String mobile = vPhone.getText().toString().trim();
        String cardNo = vCardNo.getText().toString().trim();
        String gender = vSex.getText().toString().trim();

        ContactEntity newPersonalInfo = null;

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

            newPersonalInfo = this.contact;
            newPersonalInfo.setName(name);
            newPersonalInfo.setCardNo(cardNo);
            newPersonalInfo.setMobile(mobile);
            newPersonalInfo.setGender(Gender.getGender(mSex));
        }
        return newPersonalInfo;
    }

    /**
     * Feeds the fixed gender strings to the shared list adapter. getItem and getItemText index
     * straight into the array, so they expect positions below items.length.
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
}
