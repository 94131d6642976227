/*
 * Loads the hospital's general departments with GetDeptListTask and shows them in a
 * PinnedHeaderExpListView, with general departments as groups and their sub-departments as
 * children. onViewCreated starts the task, then builds the list, adapter and pinned header. The
 * task's listener later replaces generalList and pushes the same list into the adapter. Child
 * clicks look up the department in generalList, so that field and the adapter's data must stay the
 * same list.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.doctors.DoctListActivity2;
import com.talvetor.palmHospital.tasks.GetDeptListTask;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表显示界面(master)
 */
public class DepartmentListFragment2 extends RoboSherlockFragment {

	@Inject
	private IGuahaoServerStub mStub;

	@Inject
	Application application;

	private final int success =1;
	private final int failure =2;
	List<GeneralDepartment> generalList;
	PinnedHeaderExpListView listView;
	MyExpandableListAdapter expandableListAdapter;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case success:
				expandableListAdapter.notifyDataSetChanged();
				break;
			case failure:
				ToastUtils.show(getActivity(), "获取科室列表出错");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.department, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String hospId = ((PalmHospitalApplication) application)
				.getHospitalDetailEntity().getHospId();
		
		// Field initializers run before onViewCreated, so deptListListener is already set when it
		// is passed to the task here.
		new GetDeptListTask(getActivity(), hospId, deptListListener).execute();
		
		generalList = new ArrayList<GeneralDepartment>();
		listView = (PinnedHeaderExpListView) view.findViewById(R.id.list);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Indexes generalList with the group and child positions reported by the list
				// view. This matches the rows only because onSuccess gives the same list to the
				// field and the adapter. For example, group 1, child 3 is the fourth
				// sub-department of the second general department.
				Department dept = generalList.get(groupPosition)
						.getDepartmentList().get(childPosition);
				Intent i = DoctListActivity2.createIntent(getActivity(), dept,      
				        0,false);
			    startActivity(i);
		
				// Returning true marks the child click as handled.
				return true;
			}
			
		});
		// Removes the default expand/collapse indicator drawn beside each group.
		listView.setGroupIndicator(null);
		expandableListAdapter = new MyExpandableListAdapter(getActivity(),
				generalList);
		listView.setAdapter(expandableListAdapter);

		// The root view is passed only so the header gets proper layout parameters; attachToRoot
		// is false, and the view is then handed to the list as its pinned header.
		View h = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_expand_group,
				(ViewGroup) view.findViewById(R.id.root), false);
		listView.setPinnedHeaderView(h);
		// The adapter doubles as the list's scroll listener, so it receives every scroll event of
		// the list.
		listView.setOnScrollListener(expandableListAdapter);
	}


	ITaskResult<List<GeneralDepartment>> deptListListener = 
			new ITaskResult<List<GeneralDepartment>>() {

		@Override
		public void onSuccess(List<GeneralDepartment> t) {
			// Replacing the field keeps child-click lookups on the same list that the adapter now
			// shows.
			generalList = t;
			expandableListAdapter.updateDatas(generalList);
		}

		@Override
		public void onException(Exception e) {
			ToastUtils.show(getActivity(), "获取科室列表失败");
		}
	};
}
