/*
 * Lets the user pick a patient contact and a patient card number, checks the pair with the server,
 * and then opens ReportTypeActivity for that card. onCreate loads the contact list, and a default
 * contact becomes the selection and starts a lookup of that contact's last used card, which fills
 * the card field. Picking another contact through ChooseContactActivity replaces the selection and
 * repeats the lookup. Submitting reads the card field, checks it with CheckPatientCardTask and
 * goes on only on a true result, with each server call reporting back through an ITaskResult
 * listener.
 */
package com.talvetor.palmHospital.reports;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.WebActivity01;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.me.contact.ChooseContactActivity;
import com.talvetor.palmHospital.tasks.CheckPatientCardTask;
import com.talvetor.palmHospital.tasks.GetContactListTask;
import com.talvetor.palmHospital.tasks.GetFAQUrlTask;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.select_patient_and_cardno)
public class SelectPatientAndCardNoActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.jiuzhenren_layout)
    private LinearLayout layoutPatient;
    @InjectView(R.id.default_doctor_who)
    private TextView txtPatientName;
    @InjectView(R.id.txt_patient_card)
    private TextView txtPatientCard;
    @InjectView(R.id.btn_submit)
    private Button btnSubmit;
    @InjectView(R.id.changjianwenti)
    private TextView wenTi;

    @Inject
    private Application application;
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Request code for ChooseContactActivity; onActivityResult accepts a contact only when this
     * code comes back with RESULT_OK and non-null data.
     */
    public final static int SELECT_PATIENT_REQUEST_CODE = 1;

    private List<ContactEntity> mContactEntityList = new ArrayList<ContactEntity>();
    private List<JiuZhenKaEntity> mJiuZhenKaEntityList = new ArrayList<JiuZhenKaEntity>();

    /**
     * Current patient, set by a default contact from the list or by a choice in
     * ChooseContactActivity; it is null until one of those happens, and checkParameter refuses to
     * submit while it is null.
     */
    private ContactEntity selectedContact;
    private String patientLastUsedCard;
    /**
     * Card number captured at submit time, so the check result stays paired with the number that
     * was sent even if the field changes meanwhile.
     */
    private String inputCardNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wenTi.setText(Html.fromHtml("<u>常见问题查询</u>"));
        wenTi.setOnClickListener(this);
        configureActionBar();
        initController();
    }

    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                "取报告单");
    }

    private void initController() {
        // Starts the contact-list fetch with a progress dialog; its outcome arrives in
        // getContactListListener.
        new GetContactListTask(this, getContactListListener)
                .isShowExceptionMsg(false).isShowProgressDialog(true).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == SELECT_PATIENT_REQUEST_CODE)
                && (resultCode == RESULT_OK) && (data != null)) {
            // The chosen contact arrives as a serializable extra, and the card lookup runs again
            // because the last used card belonged to the previous contact.
            ContactEntity contactEntity = (ContactEntity) data
                    .getSerializableExtra("com.talvetor.palm.generalhospital.extra.CONTACT_ENTITY");
            selectedContact = contactEntity;
            txtPatientName.setText(contactEntity.getName());
            getPatientLastUsedCard();
        }
    }

    /**
     * Replaces the cached contacts with the fetched list and selects the default contact. If
     * several contacts are flagged default, each one starts a card lookup and the last one in list
     * order stays selected. If none is flagged, the selection is left unchanged, so a fresh screen
     * shows the add-contact hint on submit.
     */
    ITaskResult<List<ContactEntity>> getContactListListener = new ITaskResult<List<ContactEntity>>() {
        @Override
        public void onSuccess(List<ContactEntity> t) {
            mContactEntityList.clear();
            mContactEntityList.addAll(t);
            for (int i = 0; i < mContactEntityList.size(); i++) {
                ContactEntity tmp = mContactEntityList.get(i);
                if (tmp.isDefaultContact()) {
                    txtPatientName.setText(tmp.getName());
                    selectedContact = tmp;
                    // 根据就诊人获取上一次就诊卡号
                    getPatientLastUsedCard();
                }
            }
        }

        @Override
        public void onException(Exception e) {
            ToastUtils.show(SelectPatientAndCardNoActivity.this,
                    "获取就诊人列表失败，请稍后重试。");
        }
    };

    ITaskResult<String> getPatientLastUseCardListener = new ITaskResult<String>() {
        @Override
        public void onSuccess(String t) {
            // A successful lookup prefills the card field, which checkParameter later reads as the
            // number to submit.
            patientLastUsedCard = t;
            txtPatientCard.setText(patientLastUsedCard);
        }

        @Override
        public void onException(Exception e) {
            // On failure the field is cleared, so no card from an earlier contact stays on screen.
            patientLastUsedCard = null;
            txtPatientCard.setText("");
        }
    };

    ITaskResult<Boolean> checkPatientCardListener = new ITaskResult<Boolean>() {
        @Override
        public void onSuccess(Boolean t) {
            // Uses inputCardNo rather than re-reading the field, so the next screen gets the
            // number that was actually checked.
            if (t) {
                // 跳转到取报告单类型页面
                startActivity(ReportTypeActivity.createIntent(SelectPatientAndCardNoActivity.this,
                        inputCardNo, selectedContact));
            } else {
                ToastUtils.show(SelectPatientAndCardNoActivity.this,
                        "就诊卡校验失败");
            }
        }

        @Override
        public void onException(Exception e) {

        }
    };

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
        case R.id.changjianwenti:
        	getFAQUrl();
        	break;	 
        }
    }

	private void getFAQUrl()
	{
	    // Fetches the FAQ address from the server, then opens it in WebActivity01 under the FAQ
	    // heading.
	    new GetFAQUrlTask(this, new ITaskResult<String>()
	    {
	        @Override
	        public void onSuccess(String t)
	        {
	            startActivity(WebActivity01.createIntent(SelectPatientAndCardNoActivity.this, t, "常见问题"));
	        }
	        
	        @Override
	        public void onException(Exception e)
	        {
	            
	        }
	    }).execute();
	}


    private void checkParameter() {
        // 判断默认就诊人是否存在
        if (selectedContact == null) {
            ToastUtils
                    .show(this,
                            "暂无就诊人供选择，请先添加就诊人。");
            return;
        }

        // The number is the trimmed text of the card field, normally prefilled by the
        // last-used-card lookup.
        String mCardNo = txtPatientCard.getText().toString().trim();
        // 判断就诊卡号是否为空
        if (StringUtils.isNull(mCardNo)) {
            ToastUtils.show(this, "卡号不能为空。");
            return;
        }
        inputCardNo = mCardNo;
        // 就诊卡校验
        checkPatientCard();
    }

    /**
     * 验证就诊卡
     */
    private void checkPatientCard() {
        // The injected Application must be a PalmHospitalApplication with its hospital detail
        // loaded, because both the cast and getHospId depend on it.
        String hospitalId = ((PalmHospitalApplication) application)
                .getHospitalDetailEntity().getHospId();
        String cardNo = inputCardNo;
        Long patientId = Long.valueOf(selectedContact.getId());

        new CheckPatientCardTask(this, hospitalId, patientId, cardNo,
                checkPatientCardListener).execute();
    }

    private void selectJiuZhenRen() {
        // The chosen contact comes back in onActivityResult under SELECT_PATIENT_REQUEST_CODE.
        Intent intent = ChooseContactActivity.createIntentToChooseEsort(this);
        startActivityForResult(intent, SELECT_PATIENT_REQUEST_CODE);
    }

    /**
     * 根据就诊人获取就诊卡号
     */
    private void getPatientLastUsedCard() {
        String hospitalId = ((PalmHospitalApplication) application)
                .getHospitalDetailEntity().getHospId();
        Long patientId = Long.valueOf(selectedContact.getId());
        new GetLastUsedPatientCardTask(this, hospitalId, patientId,
                getPatientLastUseCardListener, true).execute();
    }

}
