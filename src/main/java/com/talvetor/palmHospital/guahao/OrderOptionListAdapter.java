package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

/**
 * One text row per option of an order form picker (time section, visit type, card type...).
 * getItem gives the option string itself, which the picker hands back to the order form.
 */
public class OrderOptionListAdapter extends BaseItemListAdapter<String> {

	public OrderOptionListAdapter(Activity context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView optionView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_option_list_item, null);
			optionView = (TextView) convertView.findViewById(R.id.option_name);
			convertView.setTag(optionView);
		} else {
			optionView = (TextView) convertView.getTag();
		}
		optionView.setText(items.get(position));
		return convertView;
	}
}
