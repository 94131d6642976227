/*
 * Lets the user pick a patient and a patient card, then opens the surgery news screen for them. On
 * create it loads the contact list. The default contact becomes selectedContact, which starts a
 * lookup of that patient's last used card to prefill the card field. Picking another patient goes
 * through ChooseContactActivity and onActivityResult, which repeats that lookup. Submitting
 * validates the field and checks the card on the server for the current hospital and patient; only
 * a positive answer starts SurgeryNewsActivity with the contact and card number.
 */
package com.talvetor.palmHospital.personalCenter;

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
 * 选择就诊人界面
 */
@ContentView(R.layout.activity_surgerynews_selectpatient)
public class SurgeryNewsSelectPatientActivity extends BaseActivity implements  View.OnClickListener{
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,SurgeryNewsSelectPatientActivity.class);
        return intent;
    }
    // 获得就诊卡列表后参数
    private List<ContactEntity> mContactEntityList = new ArrayList<ContactEntity>();

    private List<JiuZhenKaEntity> mJiuZhenKaEntityList = new ArrayList<JiuZhenKaEntity>();


    @InjectView(R.id.jiuzhenren_layout)
    private LinearLayout layoutPatient;
    @InjectView(R.id.txt_patient_card)
    private TextView txtPatientCard;
    @InjectView(R.id.default_doctor_who)
    private TextView txtPatientName;
    @InjectView(R.id.btn_submit)
    private Button btnSubmit;


    @Inject
    private IGuahaoServerStub mStub;
    @Inject
    private Application application;

    /**
     * Captured at submit time and read later by the check-result listener, so the screen is opened
     * with the number that was sent for checking.
     */
    private String inputCardNo;
    /**
     * Pairs the picker launch in selectJiuZhenRen with the matching branch in onActivityResult.
     */
    public static final int SELECT_PATIENT_REQUEST_CODE=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        initController();

    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "手术消息");
    }







    private void initController() {
        // Results go to getContactListListener, which sets the default contact and triggers the
        // card prefill.
        new GetContactListTask(this, getContactListListener)
                .isShowExceptionMsg(false).isShowProgressDialog(true)
                .execute();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PATIENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data!=null) {
                // The picked contact comes back as a Serializable extra under this fixed key,
                // which the picker's result must use.
                ContactEntity contact = (ContactEntity) data.getSerializableExtra(
                        "com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY");
                selectedContact=contact;
                txtPatientName.setText(contact.getName());
                //更改就诊人后获取该用户最后一次使用的就诊卡
                getPatientLastUsedCard();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.actionbar_home_btn:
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

    private void checkParameter(){
        // selectedContact stays null when the list had no default entry and no pick was made, so
        // submission stops here.
        if (selectedContact == null) {
            ToastUtils.show(this, "暂无就诊人供选择，请先添加就诊人。");
            return;
        }
        // The field may hold the prefilled last-used card or a number the user typed; surrounding
        // blanks are trimmed before the empty check.
        String mCardNo=txtPatientCard.getText().toString().trim();
        if (StringUtils.isNull(mCardNo)) {
            ToastUtils.show(this, "卡号不能为空。");
            return;
        }

        inputCardNo=mCardNo;
        // Requires the injected Application to be a PalmHospitalApplication, or the cast fails.
        String hospitalId = ((PalmHospitalApplication) application)
                .getHospitalDetailEntity().getHospId();
        // The contact id becomes a Long and is sent with the hospital id and the card number for
        // the server check.
        Long patientId = Long.valueOf(selectedContact.getId());
        new CheckPatientCardTask(this, hospitalId,
                patientId, inputCardNo, checkPatientCardListener).execute();
    }

    /**
     * Opens the same screen with the same extras as the positive branch of
     * checkPatientCardListener, but without a card check.
     */
    private void submit() {

        startActivity(SurgeryNewsActivity.createIntent(this,selectedContact,inputCardNo));
    }

    private boolean isJiuZhenKaLegal(String cardNo,List<JiuZhenKaEntity> entityList) {
        // Returns true only for a non-empty number that equals the cardNo of some entry. For
        // example, "123" against entries "456" and "123" matches at the second entry; an empty
        // number or no match gives false.
        if(!StringUtils.isNull(cardNo)){
            for(JiuZhenKaEntity entity:entityList){
                if(cardNo.equals(entity.getCardNo())){
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * 跳转至就诊人选择界面
     */
    private void selectJiuZhenRen() {
        startActivityForResult(
                ChooseContactActivity.createIntentToChooseEsort(this),
                SELECT_PATIENT_REQUEST_CODE);
    }
    private ContactEntity selectedContact;
    /**
     * Replaces the cached list with the fresh one and scans for default contacts. Each default
     * found becomes selectedContact and starts its own card lookup, so with several defaults the
     * last one in the list stays selected.
     */
    ITaskResult<List<ContactEntity>> getContactListListener = new ITaskResult<List<ContactEntity>>() {
        @Override
        public void onSuccess(List<ContactEntity> contactList) {

            mContactEntityList.clear();
            mContactEntityList.addAll(contactList);
            for(int i = 0;i < mContactEntityList.size();i ++) {
                ContactEntity entity = mContactEntityList.get(i);
                if(entity.isDefaultContact()) {
                    txtPatientName.setText(entity.getName());
                    selectedContact=entity;
                    //更改就诊人后获取该用户最后一次使用的就诊卡
                    getPatientLastUsedCard();
                }
            }

        }

        @Override
        public void onException(Exception e) {
            ToastUtils.show(SurgeryNewsSelectPatientActivity.this, "获取就诊人列表失败，请稍后重试。");
        }
    };
    //保存就所人最后一次选择的就诊卡信息
    private String patientLastUsedCard;
    /**
     * Reads selectedContact, so it must be set before the call; both callers assign it first.
     */
    private void getPatientLastUsedCard(){
        String hospitalId = ((PalmHospitalApplication)application).getHospitalDetailEntity().getHospId();
        Long patientId = Long.valueOf(selectedContact.getId());
        new GetLastUsedPatientCardTask(this, hospitalId, patientId, getPatientLastUseCardListener,true).execute();
    }

    ITaskResult<String> getPatientLastUseCardListener = new ITaskResult<String>() {
        @Override
        public void onSuccess(String patientCard) {
            //保存就诊人最后一次使用的就诊卡信息
            patientLastUsedCard = patientCard;
            // Shows the returned card, so submitting without edits checks this card.
            txtPatientCard.setText(patientLastUsedCard);

        }

        @Override
        public void onException(Exception e) {
            // On failure both the stored card and the field are cleared, so a card from an earlier
            // patient is not left showing.
            patientLastUsedCard = null;
            txtPatientCard.setText("");
        }
    };
    ITaskResult<Boolean> checkPatientCardListener = new ITaskResult<Boolean>() {
        @Override
        public void onSuccess(Boolean isCardLegal) {
            // Opens the news screen only when the server accepts the card; a rejection shows a
            // toast and stays on this screen.
            if(isCardLegal){
                startActivity(SurgeryNewsActivity.createIntent(SurgeryNewsSelectPatientActivity.this, selectedContact, inputCardNo));
            }else{
                ToastUtils.show(SurgeryNewsSelectPatientActivity.this,"就诊卡校验失败");
            }
        }

        @Override
        public void onException(Exception e) {

        }
    };

}
