package com.talvetor.palmHospital.me.report;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;

/**
 * One row per report: its name, its report time and an "未读" mark while the report has not been
 * opened (markRead 0).
 */
public class MyReportListAdapter extends BaseItemListAdapter<MyReportEntity> {

	public MyReportListAdapter(Activity context, ArrayList<MyReportEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_report_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.report_name);
			holder.time = (TextView) convertView.findViewById(R.id.report_time);
			holder.unread = (TextView) convertView.findViewById(R.id.report_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyReportEntity entity = items.get(position);
		holder.name.setText(entity.getReportName());
		holder.time.setText(entity.getReportTime());
		holder.unread.setVisibility(entity.getMarkRead() == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		TextView unread;
	}
}
