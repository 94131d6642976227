package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.server.entity.HelpItem;

import java.util.List;

/**
 * One row per help entry showing its title; HelpListFragment shows the content in a dialog on tap.
 */
public class HelpItemListAdapter extends BaseItemListAdapter<HelpItem> {

	public HelpItemListAdapter(Activity context, List<HelpItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		title = (TextView) convertView.findViewById(android.R.id.text1);
		title.setText(items.get(position).getTitle());
		return convertView;
	}
}
