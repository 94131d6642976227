package com.talvetor.palmHospital.intelligentDiagnose;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.talvetor.server.entity.OrganEntity;

import java.util.ArrayList;

/**
 * The body parts of the self-diagnosis as a list. A tap opens the symptom list of that part, with
 * the sex stored in "setting_infos" (the one the body picture and SexChooseActivity use).
 */
public class OrganListFragment extends DiagnoseListFragment<OrganEntity> {

	public static OrganListFragment newInstance(ArrayList<OrganEntity> organs) {
		return withItems(new OrganListFragment(), organs);
	}

	@Override
	protected String getTitle(OrganEntity organ) {
		return organ.getOrganName();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		OrganEntity item = (OrganEntity) l.getAdapter().getItem(position);
		if (item == null) {
			return;
		}
		SharedPreferences settings = getActivity().getSharedPreferences(
				"setting_infos", 0);
		// A copy is sent, so the list's own entries keep no sex.
		OrganEntity organ = new OrganEntity();
		organ.setOrganId(item.getOrganId());
		organ.setOrganName(item.getOrganName());
		organ.setSex(settings.getInt(SexChooseActivity.SETTING_SEX,
				SexChooseActivity.MAN));

		Intent i = new Intent(getActivity(), SymptomChooseActivity.class);
		i.putExtra("ORGAN", organ);
		startActivity(i);
	}
}
