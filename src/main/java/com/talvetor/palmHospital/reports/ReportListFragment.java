/*
 * Shows a list of report entries handed in by the caller, marks every entry read when the view is
 * built, and keeps the list across recreation through the saved-instance bundle. newInstance
 * stores the list in a field. onViewCreated falls back to the bundle copy when that field is empty
 * and binds a ReportListAdapter, and onSaveInstanceState writes the list back. An inner task
 * fetches a report's detail from the injected server stub and opens CheckReportDetailActivity with
 * the result.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.MyReportEntity;
import com.talvetor.server.entity.ReportDetailInfoEntity;
import com.talvetor.server.entity.ReportEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

public class ReportListFragment extends RoboSherlockListFragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle key for the saved report list; written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String REPORT_LIST = "ReportListFragment";

    private ArrayList<MyReportEntity> reportListEntities;
    private ReportListAdapter reportListAdapter;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * The list is stored through a cast, so callers must pass an ArrayList or null; any other List
     * type throws ClassCastException here.
     */
    public static ReportListFragment newInstance(List<MyReportEntity> t) {
        ReportListFragment fragement = new ReportListFragment();
        fragement.reportListEntities = (ArrayList<MyReportEntity>) t;
        return fragement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reports_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 重建时从保存的状态中恢复报告列表
        if (reportListEntities == null && savedInstanceState != null) {
            reportListEntities = (ArrayList<MyReportEntity>) savedInstanceState.getSerializable(REPORT_LIST);
        }
        // By this point either newInstance or the saved bundle must have supplied the list, since
        // the loop dereferences it; every entry gets mark-read value 1 before the adapter sees it.
        for (MyReportEntity myReportEntity : reportListEntities) {
            myReportEntity.setMarkRead(1);
        }
        reportListAdapter = new ReportListAdapter(getActivity(), reportListEntities);
        setListAdapter(reportListAdapter);

        getListView().setOnItemClickListener(this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the list here is what lets a fragment recreated by the system, whose field
        // starts out null, restore it in onViewCreated.
        outState.putSerializable(REPORT_LIST, reportListEntities);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to size-1 are ignored before the list is indexed.
        if (position < 0 || position >= reportListEntities.size())
            return;
        final MyReportEntity entity = reportListEntities.get(position);
    }

    /**
     * 报告详细信息
     */
    private class GetReportDetailListTask extends
            ProgressRoboAsyncTask<ReportDetailInfoEntity> {

        private ReportEntity reportEntity;

        protected GetReportDetailListTask(Activity context,
                ReportEntity reportEntity) {
            super(context);
            this.reportEntity = reportEntity;
        }

        @Override
        public ReportDetailInfoEntity call() throws Exception {
            return mStub.getReportDetailEntity(reportEntity);
        }

        @Override
        protected void onSuccess(ReportDetailInfoEntity t) throws Exception {
            super.onSuccess(t);
            String url = t.reportDetailInfoFileItemPath;
            Intent i = new Intent(ReportListFragment.this.getActivity(), CheckReportDetailActivity.class);
            i.putExtra("com.talvetor.palm.generalhospital.extra.REPORT_DETAIL_INFO_CONTENT", t);
            i.putExtra("reportName", reportEntity.reportName);
            ReportListFragment.this.startActivity(i);
        }
    }


}
