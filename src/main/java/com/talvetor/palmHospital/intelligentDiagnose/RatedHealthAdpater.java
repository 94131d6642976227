package com.talvetor.palmHospital.intelligentDiagnose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the rated-health list. Each row is a map whose "name_tv" and "no_tv" values fill the
 * views of those ids; a missing value shows as empty text.
 */
public class RatedHealthAdpater extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Map<String, Object>> items;

	public RatedHealthAdpater(Context context, List<Map<String, Object>> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.intelligent_rated_health_item,
					parent, false);
			h = new ViewHolder();
			h.name = (TextView) convertView.findViewById(R.id.name_tv);
			h.no = (TextView) convertView.findViewById(R.id.no_tv);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> row = items.get(position);
		h.name.setText(text(row.get("name_tv")));
		h.no.setText(text(row.get("no_tv")));
		return convertView;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static class ViewHolder {
		TextView name;
		TextView no;
	}
}
