/*
 * Lists the reports carried in a MyReportListEntity extra. onCreate first copies the entity's
 * items into mList, then inflates the layout and titles the action bar. If there are items, it
 * places a ReportListFragment over them; if there are none, it shows the tip container. Home and
 * back simply close the screen.
 */
package com.talvetor.palmHospital.reports;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.MyReportEntity;
import com.talvetor.palmHospital.me.report.MyReportListAdapter;
import com.talvetor.palmHospital.me.report.MyReportListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;

public class CheckReportListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Required extra; CheckReporWithTwoTypeActivity and CheckReportActivity both send it under
     * this key.
     */
    @InjectExtra(value = "com.talvetor.palm.generalhospital.extra.REPORT_INFO_CONTENT")
    private MyReportListEntity reportInfoEntity;
    private MyReportListAdapter mReportListAdapter;
    private ArrayList<MyReportEntity> mList = new ArrayList<MyReportEntity>();
    private TextView patientName;
    @Inject
    Application application;
    private LinearLayout tipContainer;
    @Inject
    private IGuahaoServerStub mStub;

    private void initView() {
        setContentView(R.layout.reports_activity_check_report_list);
        patientName = (TextView) findViewById(R.id.patient_name);
        tipContainer = (LinearLayout) findViewById(R.id.tip_container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // updateData reads only the injected extra and mList, so it can run before setContentView;
        // init then needs both the data and the views.
        updateData();
        initView();
        configureActionBar();
        init();
    }


    private void init() {

        // When the entity had no items, mList stays empty, and the tip is shown instead of a list.
        if (mList != null && !mList.isEmpty()) {
            tipContainer.setVisibility(View.GONE);
            Fragment newFragment = ReportListFragment.newInstance(mList);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.report_list_container, newFragment);
            ft.commit();
        } else {
            tipContainer.setVisibility(View.VISIBLE);
        }
    }


    private void configureActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "检查报告");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
        }
    }

    /**
     * 跳转到报告类型页面
     */
    private void gotoReportType() {
        // Opens ReportTypeActivity with no extras, unlike the contact list screen, which passes
        // phone number, name and default flag.
        Intent intent = new Intent(this, ReportTypeActivity.class);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void updateData() {
        ArrayList<MyReportEntity> data = reportInfoEntity.getItems();
        // A null or empty item list leaves mList untouched rather than clearing it.
        if (data != null && data.size() > 0) {
            mList.clear();
            mList.addAll(data);
        }

    }
}
