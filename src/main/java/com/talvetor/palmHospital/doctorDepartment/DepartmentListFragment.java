/*
 * Shows a hospital's departments as a two-level list. Each outer row holds a general department's
 * name above an inner ListView of its sub-departments. A loader asks the server stub for the
 * departments of the hospital held by the application, and the base list fragment hands the result
 * to DeptListAdapter. Each row's DeptHolder binds a SectionAdapter and a click listener to its
 * inner list, so tapping a sub-department opens its doctor list through onDepartmentClick.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.doctors.DoctListActivity2;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class DepartmentListFragment extends BaseItemListFragment<GeneralDepartment>{
	@Inject
	private IGuahaoServerStub mStub;
	@Inject
	private Application mApplication;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// Clicks on whole outer rows are switched off. Only the inner section lists react, through
		// the listener set in DeptHolder.update.
		listView.setOnItemClickListener(null);
	}
	
	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
        listView.setDivider(null);
        listView.setBackgroundResource(R.drawable.global_bg);
	};
	
	@Override
	public Loader<List<GeneralDepartment>> onCreateLoader(int id, Bundle args) {
		// The hospital id is read inside loadData, not when the loader is built. Each load
		// therefore uses the id the application holds at that moment.
		return new BaseThrowableLoader<List<GeneralDepartment>>(getActivity(), items) {
			@Override
			public List<GeneralDepartment> loadData() throws Exception {
				// The injected Application must be a PalmHospitalApplication; any other type fails
				// here with a ClassCastException.
				String hospitalId = ((PalmHospitalApplication)mApplication).getHospitalDetailEntity().getHospId();
				return mStub.getHospDept(hospitalId);
			}
		};
	}
	
	@Override
	protected String getNoDataIndication() {
		return getString(R.string.no_department_info);
	}

	@Override
	protected BaseItemListAdapter<GeneralDepartment> createAdapter(
			List<GeneralDepartment> items) {
		return new DeptListAdapter(getActivity(), items);
	}
	
	private class DeptListAdapter extends BaseItemListAdapter<GeneralDepartment> {

		public DeptListAdapter(Activity context, List<GeneralDepartment> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			DeptHolder h;
			// A row is inflated, and its DeptHolder stored as the view's tag, only when no
			// recycled view is passed in. A recycled view reuses its stored holder, so
			// findViewById runs once per row view.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.doctors_search_dept_item, null);
				h = new DeptHolder(v);
				v.setTag(h);
			} else {
				h = (DeptHolder) v.getTag();
			}
			// update runs on every bind, new or recycled. A reused row is therefore always rebound
			// to the department at this position, including a fresh inner adapter.
			h.update(items.get(position));
			return v;
		}

	}
	
	class DeptHolder {
		public TextView mDeptName;
		public ListView mSections;
		
		public DeptHolder(View v) {
			mDeptName = (TextView) v.findViewById(R.id.textDept);
			mSections = (ListView) v.findViewById(R.id.listSection);
		}
		
		public void update(GeneralDepartment dept) {
			mDeptName.setText(dept.getName());
			// A new SectionAdapter is built on each bind over the department's own list. getCount
			// calls size() on it, so getDepartmentList must not return null.
			mSections.setAdapter(new SectionAdapter(dept.getDepartmentList()));
			mSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item comes from the inner list's own adapter, which is the
					// SectionAdapter set just above, so the cast to Department matches what it
					// holds.
					Department dept = (Department) ((Adapter)parent.getAdapter()).getItem(position);
					onDepartmentClick(dept);
				}
			});
		}
	}
	
	class SectionAdapter extends BaseAdapter {
		private List<Department> mSections;
		
		public SectionAdapter(List<Department> sections) {
			mSections = sections;
		}

		@Override
		public int getCount() {
			return mSections.size();
		}

		@Override
		public Object getItem(int position) {
			return mSections.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are only positions; this adapter has no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			TextView mTextSection;
			// Same recycling as the outer adapter, but the tag holds the TextView itself rather
			// than a holder object.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.doctors_search_section_item, null);
				mTextSection = (TextView) v.findViewById(R.id.textSection);
				v.setTag(mTextSection);
			} else {
				mTextSection = (TextView) v.getTag();
			}
			mTextSection.setText(mSections.get(position).getDepartmentName());
			return v;
		}
		
	}
	
	private void onDepartmentClick(Department dept) {
		// Opens the doctor list for the chosen department with the fixed values 1 and false.
		Intent i = DoctListActivity2.createIntent(getActivity(), dept, 1, false);
		startActivity(i);
	}
}
