package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.SymptomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The symptoms of one body part, each with its explanation. A tap starts the question round for
 * that symptom. It is started for a result by the hosting activity, so that the activity closes
 * when the round ends with RESULT_OK.
 */
public class SymptomListFragment extends RoboSherlockListFragment {

	private static final String KEY_SYMPTOMS = "symptoms";
	private static final int DIAGNOSE_CHOOSE = 1;

	private ArrayList<SymptomEntity> mSymptoms;

	public static SymptomListFragment newInstance(List<SymptomEntity> symptoms) {
		SymptomListFragment fragment = new SymptomListFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_SYMPTOMS, symptoms == null ? new ArrayList<SymptomEntity>()
				: new ArrayList<SymptomEntity>(symptoms));
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mSymptoms = (ArrayList<SymptomEntity>) getArguments().getSerializable(KEY_SYMPTOMS);
		}
		if (mSymptoms == null) {
			mSymptoms = new ArrayList<SymptomEntity>();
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
		TextView empty = (TextView) view.findViewById(android.R.id.empty);
		if (empty != null) {
			empty.setText("暂无症状");
		}
		setListAdapter(new SymptomListAdapter(getActivity(), mSymptoms));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SymptomEntity symptom = (SymptomEntity) l.getAdapter().getItem(position);
		if (symptom == null) {
			return;
		}
		Intent i = new Intent(getActivity(), DiagnoseChooseActivity.class);
		i.putExtra("SYMPTOM", symptom);
		// Started from the activity, so its onActivityResult sees the result.
		getActivity().startActivityForResult(i, DIAGNOSE_CHOOSE);
	}

	private static class SymptomListAdapter extends BaseItemListAdapter<SymptomEntity> {

		SymptomListAdapter(Activity context, List<SymptomEntity> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.intelligent_list_item,
						parent, false);
				h = new ViewHolder();
				h.title = (TextView) convertView
						.findViewById(R.id.intelligent_item_title);
				h.content = (TextView) convertView
						.findViewById(R.id.intelligent_item_content);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			SymptomEntity symptom = items.get(position);
			h.title.setText(symptom.name);
			if (TextUtils.isEmpty(symptom.content)) {
				h.content.setVisibility(View.GONE);
			} else {
				h.content.setVisibility(View.VISIBLE);
				h.content.setText(symptom.content);
			}
			return convertView;
		}

		private static class ViewHolder {
			TextView title;
			TextView content;
		}
	}
}
