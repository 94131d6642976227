/*
 * Shows a list of ReportDetailEntity items through ReportDetailListAdapter. newInstance hands the
 * list in and stores it directly in a field. The list is also saved to the instance state bundle,
 * so after recreation onViewCreated takes it from the bundle instead of from the lost field.
 */
package com.talvetor.palmHospital.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ReportDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailListFragment extends RoboSherlockListFragment implements AdapterView.OnItemClickListener {

    private static final String REPORT_DETAIL_LIST = "ReportDetailListFragment";
    private ReportDetailListAdapter reportDetailListAdapter;
    private ArrayList<ReportDetailEntity> reportListEntities;

    public static ReportDetailListFragment newInstance(List<ReportDetailEntity> t) {
        ReportDetailListFragment fragment = new ReportDetailListFragment();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        fragment.reportListEntities = (ArrayList<ReportDetailEntity>) t;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reports_detail_list, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved bundle takes precedence over the field, since a recreated fragment is built
        // without newInstance and its field starts null.
        if (savedInstanceState != null) {
            ArrayList<ReportDetailEntity> list = (ArrayList<ReportDetailEntity>) savedInstanceState
                    .get(REPORT_DETAIL_LIST);
            this.reportListEntities = list;
        }
        reportDetailListAdapter = new ReportDetailListAdapter(this.getActivity(), reportListEntities);
        setListAdapter(reportDetailListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing this state requires the list and its ReportDetailEntity elements to be
        // serializable.
        outState.putSerializable(REPORT_DETAIL_LIST, reportListEntities);
    }
}
