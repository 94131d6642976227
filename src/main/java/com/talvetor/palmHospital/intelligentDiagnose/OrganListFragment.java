package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.OrganEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The body parts of the self-diagnosis as a list. A tap opens the symptom list of that part, with
 * the sex stored in "setting_infos" (the one the body picture and SexChooseActivity use).
 */
public class OrganListFragment extends RoboSherlockListFragment {

	private static final String KEY_ORGANS = "organs";

	private ArrayList<OrganEntity> mOrgans;

	/**
	 * The list travels in the arguments, so a fragment the system recreates still has it.
	 */
	public static OrganListFragment newInstance(ArrayList<OrganEntity> organs) {
		OrganListFragment fragment = new OrganListFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_ORGANS, organs);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mOrgans = (ArrayList<OrganEntity>) getArguments().getSerializable(KEY_ORGANS);
		}
		if (mOrgans == null) {
			mOrgans = new ArrayList<OrganEntity>();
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
		setListAdapter(new OrganListAdapter(getActivity(), mOrgans));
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

	private static class OrganListAdapter extends BaseItemListAdapter<OrganEntity> {

		OrganListAdapter(Activity context, List<OrganEntity> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView title;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.intelligent_list_item,
						parent, false);
				title = (TextView) convertView
						.findViewById(R.id.intelligent_item_title);
				convertView.setTag(title);
			} else {
				title = (TextView) convertView.getTag();
			}
			title.setText(items.get(position).getOrganName());
			return convertView;
		}
	}
}
