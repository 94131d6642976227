package com.talvetor.palmHospital.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "floors" tab of the indoor navigation: every building of the hospital plan as a row with its
 * name and description. A tap opens the building's floor list.
 */
public class BlocksFragment extends RoboSherlockFragment implements
		AdapterView.OnItemClickListener {

	private ListView mBlocks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.navigation_floors_fragment,
				container, false);
		mBlocks = (ListView) view.findViewById(R.id.floorsList);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBlocks.setAdapter(new Adapter(getBuildings()));
		mBlocks.setOnItemClickListener(this);
	}

	/**
	 * The buildings in plan order; empty when the plan data could not be read.
	 */
	private List<PlanEntity.Building> getBuildings() {
		PlanEntity plan = PlanFactory.getInstance(getActivity());
		if (plan == null || plan.getAllBuildings() == null) {
			return new ArrayList<PlanEntity.Building>();
		}
		return plan.getAllBuildings();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlanEntity.Building building = (PlanEntity.Building) parent
				.getAdapter().getItem(position);
		if (building != null) {
			startActivity(FloorsNavigationActivity.createIntent(getActivity(),
					building));
		}
	}

	class Adapter extends BaseAdapter {
		private final List<PlanEntity.Building> aBuildings;

		Adapter(List<PlanEntity.Building> buildings) {
			aBuildings = buildings;
		}

		@Override
		public int getCount() {
			return aBuildings.size();
		}

		@Override
		public Object getItem(int position) {
			return aBuildings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlanEntity.Building building = aBuildings.get(position);
			ViewHolder h;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.floor_item, parent, false);
				h = new ViewHolder();
				h.title = (TextView) convertView.findViewById(R.id.floor_title);
				h.info = (TextView) convertView.findViewById(R.id.floor_info);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			h.title.setText(building.name);
			h.info.setText(building.getDescription());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public TextView info;
		}
	}
}
