/*
 * Lets the user pick a patient (contact) and confirm a card number before opening the queue
 * screen. On create it fetches the contact list, selects the contact marked default and asks for
 * that contact's last used card, which fills the card field; choosing another contact through
 * ChooseContactActivity repeats that lookup. Submitting checks that a contact and a non-blank card
 * exist, verifies the card with CheckPatientCardTask, and on a true result starts
 * WaitingClinicActivity with the contact and card.
 */
package com.talvetor.palmHospital.waittingDiagnose;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.me.contact.ChooseContactActivity;
import com.talvetor.palmHospital.tasks.CheckPatientCardTask;
import com.talvetor.palmHospital.tasks.GetContactListTask;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 排队候诊选择卡号和就诊人的Activity.
 */

@ContentView(R.layout.select_patient_and_cardno)
public class SelectPatientAndCardNoActivity extends BaseActivity
        implements View.OnClickListener {

    @InjectView(R.id.changjianwenti)
    private TextView changjian;

    @InjectView(R.id.txt_patient_card)
    private TextView txtPatientCard;
    @InjectView(R.id.default_doctor_who)
    private TextView txtPatientName;

    @InjectView(R.id.btn_submit)
    private Button btnSubmit;
    @InjectView(R.id.jiuzhenren_layout)
    private LinearLayout layoutPatient;

    /**
     * Contact whose id is sent with both the last-used-card lookup and the card check; stays null
     * when no contact is marked default and none has been chosen.
     */
    private ContactEntity selectedContact;

    /**
     * Last card returned for selectedContact; reset to null whenever a new contact is picked.
     */
    private String patientLastUsedCard;

    /**
     * Trimmed card text captured at submit time and reused both for the check request and as the
     * extra handed to the next screen.
     */
    private String inputCardNo;

    @Inject
    private Application application;

    @Inject
    private IGuahaoServerStub mStub;

    private List<ContactEntity> mContactEntityList = new ArrayList<ContactEntity>();

    public static final int SELECT_PATIENT_REQUEST_CODE = 1;

    private List<JiuZhenKaEntity> mJiuZhenKaEntityList = new ArrayList<JiuZhenKaEntity>();


    public static Intent createIntent(Context context) {
        return new Intent(context, SelectPatientAndCardNoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changjian.setVisibility(View.GONE);
        configureActionBar();
        initController();
    }


    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                "排队候诊");
    }

    private void initController() {
        // Loads contacts with a progress dialog; the task's own exception message is turned off
        // and the listener shows a toast instead.
        new GetContactListTask(this, getContactListListener)
                .isShowExceptionMsg(false).isShowProgressDialog(true).execute();

    }


    ITaskResult<List<ContactEntity>> getContactListListener = new ITaskResult<List<ContactEntity>>() {
        @Override
        public void onSuccess(List<ContactEntity> t) {
            mContactEntityList.clear();
            mContactEntityList.addAll(t);

            // Every contact is checked, so if several are marked default each one starts a card
            // lookup and the last one stays selected; if none is, nothing is selected and submit
            // reports that no patient is available.
            for (int i = 0; i < mContactEntityList.size(); i++) {
                ContactEntity entity = mContactEntityList.get(i);
                if (entity.isDefaultContact()) {
                    txtPatientName.setText(entity.getName());
                    selectedContact = entity;
                    getPatientLastUsedCard();
                }
            }
        }

        @Override
        public void onException(Exception e) {
            ToastUtils.show(SelectPatientAndCardNoActivity.this, "获取就诊人列表失败，请稍后重试。");
        }
    };


    ITaskResult<String> getPatientLastUseCardListener = new ITaskResult<String>() {

        @Override
        public void onSuccess(String t) {
            // Fills the card field with the returned number; a failed lookup does nothing here,
            // leaving the field as it was.
            patientLastUsedCard = t;
            txtPatientCard.setText(patientLastUsedCard);
        }

        @Override
        public void onException(Exception e) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the contact chooser carrying data is handled; anything
        // else keeps the current contact and card.
        if (requestCode != SELECT_PATIENT_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        ContactEntity entity = (ContactEntity) data
                .getSerializableExtra("com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY");
        selectedContact = entity;
        txtPatientName.setText(entity.getName());
        // The old card belonged to the previous contact, so it is cleared before the lookup for
        // the new one; if that lookup fails the field stays empty.
        patientLastUsedCard = null;
        txtPatientCard.setText("");

        getPatientLastUsedCard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.jiuzhenren_layout:
                selectJiuZhenRen();
                break;
            case R.id.btn_submit:
                checkParameter();
                break;
        }
    }

    private void checkParameter() {
        if (selectedContact == null) {
            ToastUtils.show(this, "暂无就诊人供选择，请先添加就诊人。");
            return;
        } else {
            // The card is read back from the text view, not from patientLastUsedCard, so it is
            // whatever the view currently shows, trimmed.
            String mCardNo = txtPatientCard.getText().toString().trim();
            if (StringUtils.isNull(mCardNo)) {
                ToastUtils.show(this, "卡号不能为空。");
                return;
            }
            inputCardNo = mCardNo;
        }

        checkPatientCard();
    }

    private void checkPatientCard() {
        // Sends the hospital id from the application's hospital details, the contact id as a Long
        // and the entered card to the server check.
        String hospitalId = ((PalmHospitalApplication) this.application).getHospitalDetailEntity().getHospId();
        String cardType = inputCardNo;
        Long patientId = Long.valueOf(selectedContact.getId());
        new CheckPatientCardTask(this, hospitalId, patientId, cardType, checkPatientCardListener)
                .execute();
    }


    ITaskResult<Boolean> checkPatientCardListener = new ITaskResult<Boolean>() {

        @Override
        public void onSuccess(Boolean t) {
            // Only a true result opens the queue screen; false shows a card-check failure toast,
            // and an exception is dropped here without a message.
            if (t) {
                startActivity(WaitingClinicActivity.createIntent(
                        SelectPatientAndCardNoActivity.this, selectedContact, inputCardNo));
            } else {
                ToastUtils.show(SelectPatientAndCardNoActivity.this, "就诊卡校验失败");
            }
        }

        @Override
        public void onException(Exception e) {
        }
    };


    private void selectJiuZhenRen() {
        Intent intent = ChooseContactActivity.createIntentToChooseEsort(this);
        startActivityForResult(intent, SELECT_PATIENT_REQUEST_CODE);
    }


    /**
     * Needs selectedContact set; the result arrives in getPatientLastUseCardListener, which fills
     * the card field.
     */
    private void getPatientLastUsedCard() {
        String hospitalId = ((PalmHospitalApplication) application)
                .getHospitalDetailEntity().getHospId();
        Long patientId = Long.valueOf(selectedContact.getId());
        new GetLastUsedPatientCardTask(this, hospitalId, patientId,
                getPatientLastUseCardListener, true).execute();
    }
}
