package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.report.MyReportEntity;

import java.util.ArrayList;

/**
 * One row per report with its name and report time.
 */
public class ReportListAdapter extends BaseItemListAdapter<MyReportEntity> {

	public ReportListAdapter(Activity context, ArrayList<MyReportEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reports_list_item, null);
			holder.reportName = (TextView) convertView.findViewById(R.id.report_name);
			holder.reportTime = (TextView) convertView.findViewById(R.id.report_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyReportEntity entity = items.get(position);
		holder.reportName.setText(entity.getReportName());
		holder.reportTime.setText(entity.getReportTime());
		return convertView;
	}

	static class ViewHolder {
		TextView reportName, reportTime;
	}
}
