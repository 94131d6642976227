/*
 * Walks a symptom-based question sequence with the server, one question at a time. It starts from
 * the SymptomEntity passed in the intent. Each answer marks the latest question selected ("1") or
 * excluded ("0"), then sends that entry back to get the next one. A returned entity with isEnd "0"
 * is appended to diagnoseEntityList and displayed. Any other isEnd opens DiagnoseResultActivity
 * for a result. RESULT_OK from that screen is passed up and closes this one. The question list and
 * symptom survive recreation through the saved-instance Bundle.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.DiagnoseEntity;
import com.talvetor.server.entity.SymptomEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能问诊__诊断
 */

public class DiagnoseChooseActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Request code for the result screen. onActivityResult does not check it.
     */
    private static final int DIAGNOSERESULT = 1;
    private static final String SYMPTOMNTITY = "SymptomChooseActivity";
    private static final String DIAGNOSE = "DiagnoseChooseActivity";

    private Button diagnoseOk;
    private Button diagnoseCancel;
    private Button diagnoseNoOutstanding;

    private TextView diagnoseTypeTitle;
    private TextView diagnoseTypeContainer;
    private TextView diagnoseTypeNumber;

    private SymptomEntity symptomEntity;

    List<DiagnoseEntity> diagnoseEntityList = new ArrayList<DiagnoseEntity>();

    @Inject
    private IGuahaoServerStub mStub;

    @Inject
    private Application application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The intent extra must be present, because configureActionBar dereferences symptomEntity
        // before any saved state is restored.
        symptomEntity = (SymptomEntity) getIntent().getSerializableExtra(
                "SYMPTOM");

        configureActionBar();
        init();
        // On recreation, the saved symptom and question history replace the intent values, and no
        // new request is sent. The last question is shown again only if it is not an end entry.
        if (savedInstanceState != null) {
            symptomEntity = (SymptomEntity) savedInstanceState
                    .get(SYMPTOMNTITY);
            diagnoseEntityList = (List<DiagnoseEntity>) savedInstanceState
                    .getSerializable(DIAGNOSE);
            if (diagnoseEntityList != null && diagnoseEntityList.size() > 0) {
                DiagnoseEntity diagnoseEntity = diagnoseEntityList
                        .get(diagnoseEntityList.size() - 1);
                if ("0".equals(diagnoseEntity.isEnd)) {
                    updateDiagnoseView(diagnoseEntity);
                }
            }

        } else {
            // A fresh start sends the symptom itself (way 0) to get the first question.
            new GetDiagnoseTask(this, 0).execute();
        }

    }

    private void initView() {
        setContentView(R.layout.intelligent_activity_current_diagnose_choose);
        diagnoseOk = (Button) findViewById(R.id.diagnose_ok);
        diagnoseCancel = (Button) findViewById(R.id.diagnose_cancel);
        diagnoseNoOutstanding = (Button) findViewById(R.id.diagnose_nooutstanding);
        diagnoseTypeTitle = (TextView) findViewById(R.id.diagnose_type_title);
        diagnoseTypeContainer = (TextView) findViewById(R.id.diagnose_type_container);
        diagnoseTypeNumber = (TextView) findViewById(R.id.diagnose_type_number);
    }

    private void init() {

        diagnoseOk.setOnClickListener(this);
        diagnoseCancel.setOnClickListener(this);
        diagnoseNoOutstanding.setOnClickListener(this);

    }

    private void configureActionBar() {
        String title = getString(R.string.diagnose_choose_title_fmt,
                symptomEntity.name != null ? symptomEntity.name : "");
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DIAGNOSE,
                (Serializable) diagnoseEntityList);
        outState.putSerializable(SYMPTOMNTITY, symptomEntity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The confirm and exclude buttons set isSelect on the most recent question only. The
        // no-other-discomfort button changes nothing and just falls through to resend.
        if (id == R.id.diagnose_ok) {// 选中
            if (diagnoseEntityList.size() != 0 || id == R.id.diagnose_nooutstanding) {
                diagnoseEntityList.get(diagnoseEntityList.size() - 1).isSelect = "1";
            }

        } else if (id == R.id.diagnose_cancel) {
            if (!diagnoseEntityList.isEmpty())
                diagnoseEntityList.get(diagnoseEntityList.size() - 1).isSelect = "0";

        } else if (id == R.id.actionbar_home_btn) {
            finish();
            return;
        }

        // An empty history, for example after a failed first load, restarts from the symptom.
        // Otherwise the last answered entry is sent.
        if (diagnoseEntityList.isEmpty()) {
            new GetDiagnoseTask(this, 0).execute();
        } else {
            new GetDiagnoseTask(this, 1).execute();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result screen returns RESULT_OK on back or home. Propagating it finishes this screen
        // too, so the user returns past the whole diagnosis flow.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // 获取【初始化】和【点击确定、排除，点击没有其他不适项时】的诊断
    private class GetDiagnoseTask extends
            ProgressRoboAsyncTask<DiagnoseEntity> {

        /**
         * 0 sends the original symptom, and any other value sends the last entry of
         * diagnoseEntityList.
         */
        private int way;

        protected GetDiagnoseTask(Activity context, int way) {
            super(context);
            this.way = way;
        }

        @Override
        public DiagnoseEntity call() throws Exception {
            // Depends on the hospital detail stored on the application; in WelcomeActivity,
            // GetHospitalBriefTask stores it.
            String hospitalId = ((PalmHospitalApplication) application)
                    .getHospitalDetailEntity().getHospId();
            return way == 0 ? mStub.getDiagnose(symptomEntity, hospitalId)
                    : mStub.getDiagnose(
                    diagnoseEntityList.get(diagnoseEntityList.size() - 1),
                    hospitalId);
        }

        @Override
        protected void onSuccess(DiagnoseEntity diagnoseEntity)
                throws Exception {
            super.onSuccess(diagnoseEntity);
            // A null reply changes nothing, and the current question stays on screen.
            if (diagnoseEntity != null) {
                if ("0".equals(diagnoseEntity.isEnd)) { // 下一个问题
                    // 更新
                    diagnoseEntityList.add(diagnoseEntity);
                    updateDiagnoseView(diagnoseEntity);

                } else { // 诊断结束
                    Intent i = new Intent(DiagnoseChooseActivity.this,
                            DiagnoseResultActivity.class);// 进入推荐就医页面
                    i.putExtra("DIAGNOSE", diagnoseEntity);
                    startActivityForResult(i, DIAGNOSERESULT);
                }
            }
        }

    }

    /**
     * Shows the question text. The level fills both the number field and the suffix of the
     * localized question label.
     */
    public void updateDiagnoseView(DiagnoseEntity diagnoseEntity) {
        String title = getResources().getString(
                R.string.diagnose_title_question);
        diagnoseTypeTitle.setText(title + diagnoseEntity.level);
        diagnoseTypeNumber.setText(diagnoseEntity.level);
        diagnoseTypeContainer.setText(diagnoseEntity.diagnoseContent);

    }
}
