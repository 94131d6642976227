package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the self-diagnosis (body parts, symptoms, recommended departments): each row shows a
 * title and, where there is one, a line of explanation. The items travel in the arguments, so a
 * fragment the system recreates still has them.
 */
public abstract class DiagnoseListFragment<T> extends RoboSherlockListFragment {

	private static final String KEY_ITEMS = "items";

	protected ArrayList<T> items;

	/** Hands the items to a new fragment; null gives an empty list. */
	protected static <F extends DiagnoseListFragment<T>, T> F withItems(F fragment, List<T> items) {
		Bundle args = new Bundle();
		args.putSerializable(KEY_ITEMS, items == null ? new ArrayList<T>() : new ArrayList<T>(items));
		fragment.setArguments(args);
		return fragment;
	}

	protected abstract String getTitle(T item);

	/** The explanation under the title; null shows none. */
	protected String getContent(T item) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			items = (ArrayList<T>) getArguments().getSerializable(KEY_ITEMS);
		}
		if (items == null) {
			items = new ArrayList<T>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListAdapter(new RowAdapter(getActivity(), items));
	}

	private class RowAdapter extends BaseItemListAdapter<T> {

		RowAdapter(Activity context, List<T> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.intelligent_list_item, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.intelligent_item_title);
			TextView content = (TextView) convertView.findViewById(R.id.intelligent_item_content);
			T item = items.get(position);
			title.setText(getTitle(item));
			String text = getContent(item);
			if (TextUtils.isEmpty(text)) {
				content.setVisibility(View.GONE);
			} else {
				content.setVisibility(View.VISIBLE);
				content.setText(text);
			}
			return convertView;
		}
	}
}
