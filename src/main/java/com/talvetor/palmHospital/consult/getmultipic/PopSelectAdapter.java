/*
 * Keeps the caller's list as given and fills one label per row, reusing a recycled row when the
 * list offers one.
 */
package com.talvetor.palmHospital.consult.getmultipic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

/**
 * Rows of the bottom pop-up menu (PopWindowDialog): one centred label per entry, e.g. "拍照" and
 * "手机相册".
 */
public class PopSelectAdapter extends BaseAdapter {

	private final List<String> mItems;
	private final LayoutInflater mInflater;

	public PopSelectAdapter(List<String> items, Context context) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows an empty menu, so getItem and getView are never called on it.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the parent's layout params apply
			// and the list adds the row itself.
			convertView = mInflater.inflate(R.layout.popwindows_listitem, parent, false);
		}
		TextView label = (TextView) convertView.findViewById(R.id.textView);
		label.setText(mItems.get(position));
		return convertView;
	}
}
