package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.HospDep;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments a finished self-diagnosis recommends, by name.
 */
public class RecommendRoomListFragment extends RoboSherlockListFragment {

	private static final String KEY_ROOMS = "rooms";

	private ArrayList<HospDep> mRooms;

	public static RecommendRoomListFragment newInstance(List<HospDep> rooms) {
		RecommendRoomListFragment fragment = new RecommendRoomListFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_ROOMS, rooms == null ? new ArrayList<HospDep>()
				: new ArrayList<HospDep>(rooms));
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRooms = (ArrayList<HospDep>) getArguments().getSerializable(KEY_ROOMS);
		}
		if (mRooms == null) {
			mRooms = new ArrayList<HospDep>();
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
		setListAdapter(new RoomListAdapter(getActivity(), mRooms));
	}

	private static class RoomListAdapter extends BaseItemListAdapter<HospDep> {

		RoomListAdapter(Activity context, List<HospDep> items) {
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
			title.setText(items.get(position).hospDeptName);
			return convertView;
		}
	}
}
