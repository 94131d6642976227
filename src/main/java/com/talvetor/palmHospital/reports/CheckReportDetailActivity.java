/*
 * Shows one report's header fields and result list, read from a required ReportDetailInfoEntity
 * extra and an optional report name. onCreate binds the views and titles the action bar with the
 * report name. It then fills each TextView with a label resource followed by the entity's value.
 * Finally it places a ReportDetailListFragment built from the entity's items into the list
 * container. Two arrow buttons switch between a collapsed view showing the short result and an
 * expanded hidden layout, tracked in isUp.
 */
package com.talvetor.palmHospital.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ReportDetailInfoEntity;

import roboguice.inject.InjectExtra;

public class CheckReportDetailActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView patientName;
    private TextView patientSex;
    private TextView patientAge;
    private TextView patientResult;
    private TextView attendingDoctor;
    private TextView patientResult2;
    private TextView patientDate;
    private TextView patientProjectName;
    private int toY;
    /**
     * True while the expanded layout is shown: set by the down arrow and cleared by the up arrow.
     */
    private boolean isUp = false;
    private ImageView slippageBtnDown;
    private ImageView slippageBtnUp;
    private RelativeLayout hideLayout;
    private RelativeLayout reportDetailTitleContainer;

    /**
     * Non-optional, so RoboGuice fails the injection if the launching intent lacks this extra.
     */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.REPORT_DETAIL_INFO_CONTENT")
    private ReportDetailInfoEntity reportDetailInfoEntity;
    /**
     * Optional, so it may be null; the project line then shows its label followed by "null"
     * through string concatenation.
     */
    @InjectExtra(optional = true, value = "reportName")
    private String reportName;

    private void initView() {
        setContentView(R.layout.reports_activity_check_report_detail_list);
        patientName = (TextView) findViewById(R.id.patient_name);
        patientSex = (TextView) findViewById(R.id.patient_sex);
        patientAge = (TextView) findViewById(R.id.patient_age);
        patientResult = (TextView) findViewById(R.id.patient_result);
        attendingDoctor = (TextView) findViewById(R.id.attending_doctor);
        patientResult2 = (TextView) findViewById(R.id.patient_result2);
        patientDate = (TextView) findViewById(R.id.patient_date);
        patientProjectName = (TextView) findViewById(R.id.patient_project_name);
        hideLayout = (RelativeLayout) findViewById(R.id.hide_layout);
        slippageBtnDown = (ImageView) findViewById(R.id.slippage_btn_down);
        slippageBtnUp = (ImageView) findViewById(R.id.slippage_btn_up);
        reportDetailTitleContainer = (RelativeLayout)findViewById(R.id.report_detail_title_container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init, which writes into the views it finds; configureActionBar
        // needs only the injected reportName.
        initView();
        configureActionBar();
        init();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void init() {
        String nameTitle = getStringRes(R.string.check_report_name);
        // Each line is a label plus a value by plain concatenation, so a null field appears as the
        // text "null".
        patientName.setText(nameTitle + reportDetailInfoEntity.reportDetailInfoName);

        String sexTitle = getStringRes(R.string.check_report_sex);
        patientSex.setText(sexTitle + reportDetailInfoEntity.reportDetailInfoSex);

        String ageTitle = getStringRes(R.string.check_report_age);
        patientAge.setText(ageTitle + reportDetailInfoEntity.reportDetailInfoAge);


        String tv = getStringRes(R.string.check_report_result);
        patientResult.setText(tv + reportDetailInfoEntity.reportDetailInfoResult);
        // Both the collapsed and expanded result views get the same text, so toggling changes
        // layout but not content.
        patientResult2.setText(tv + reportDetailInfoEntity.reportDetailInfoResult);


        String dateTitle = getStringRes(R.string.check_report_date);
        String projectTitle = getStringRes(R.string.check_report_project);

        patientDate.setText(dateTitle + reportDetailInfoEntity.reportDetailInfoDate);
        patientProjectName.setText(projectTitle+reportName);
        String doctor = reportDetailInfoEntity.reportDetailInfoDoctor;
        // A null or empty doctor becomes "", so the label is shown with nothing after it instead
        // of "null".
        if(doctor==null||"".equals(doctor)){
            doctor = "";
        }
        attendingDoctor.setText("主治医生："+doctor);

        slippageBtnDown.setOnClickListener(this);
        slippageBtnUp.setOnClickListener(this);

        Fragment newFragment = ReportDetailListFragment.newInstance(reportDetailInfoEntity.items);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace keeps a single list fragment in the container even if init runs again.
        ft.replace(R.id.report_detail_list_container, newFragment);
        // commit() is scheduled, so the fragment attaches after onCreate returns rather than
        // immediately.
        ft.commit();
    }




    private String getStringRes(int id) {
        return getResources().getString(id);
    }


    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), reportName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slippage_btn_down:
                // Expanding hides the short result and the down arrow, shows hideLayout, and gives
                // the up arrow its selector.
                isUp = true;
                patientResult.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                slippageBtnDown.setVisibility(View.GONE);
                slippageBtnUp.setImageDrawable(getResources().getDrawable(R.drawable.common_green_up_btn_selector));
                break;
            case R.id.slippage_btn_up:
                // Collapsing reverses every visibility change made in the down case.
                isUp = false;
                hideLayout.setVisibility(View.GONE);
                patientResult.setVisibility(View.VISIBLE);
                slippageBtnDown.setVisibility(View.VISIBLE);
                slippageBtnDown.setImageDrawable(getResources().getDrawable(R.drawable.common_green_down_btn_selector));
                break;
            case R.id.actionbar_home_btn:
                finish();
        }
    }
}
