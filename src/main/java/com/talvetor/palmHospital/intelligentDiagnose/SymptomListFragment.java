package com.talvetor.palmHospital.intelligentDiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.server.entity.SymptomEntity;

import java.util.List;

/**
 * The symptoms of one body part, each with its explanation. A tap starts the question round for
 * that symptom. It is started for a result by the hosting activity, so that the activity closes
 * when the round ends with RESULT_OK.
 */
public class SymptomListFragment extends DiagnoseListFragment<SymptomEntity> {

	private static final int DIAGNOSE_CHOOSE = 1;

	public static SymptomListFragment newInstance(List<SymptomEntity> symptoms) {
		return withItems(new SymptomListFragment(), symptoms);
	}

	@Override
	protected String getTitle(SymptomEntity symptom) {
		return symptom.name;
	}

	@Override
	protected String getContent(SymptomEntity symptom) {
		return symptom.content;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView empty = (TextView) view.findViewById(android.R.id.empty);
		if (empty != null) {
			empty.setText("暂无症状");
		}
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
}
