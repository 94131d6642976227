/*
 * List fragment for the sub-departments of one general department. The hosting activity pushes
 * data in through updateData and receives taps through OnItemSelectedListener. The adapter is
 * created in onCreate, so updateData must not be called before onCreate has run, or mAdapter is
 * still null.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;

import java.util.ArrayList;
import java.util.List;

public class DetailDeptListFragment extends RoboSherlockListFragment {

	/**
	 * 用于向activity回调数据的接口
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(Department data, int position);
	}

	/**
	 * 列表所用的数据集
	 */
	private List<Department> mDepartments;

	/**
	 * 列表适配器
	 */
	private DetaillDeptListAdapter mAdapter;

	/**
	 * 选择回调接口
	 */
	private OnItemSelectedListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doctors_detail_dept_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with an empty list, so nothing is shown until the host calls updateData.
		mDepartments = new ArrayList<Department>();
		mAdapter = new DetaillDeptListAdapter(getActivity(), mDepartments);
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Taps are ignored while no listener is registered.
		if (mListener != null) {
			// Looks up mDepartments, which updateData keeps equal to the adapter's list, so the
			// position maps to the row that was tapped.
			mListener.onItemSelected(mDepartments.get(position), position);
		}
		Log.e(getTag(),getClass().getSimpleName().toString());
	}

	/**
	 * 刷屏刷新数据并通知显示刷新
	 */
	public void updateData(List<Department> list) {
		// Both the field and the adapter switch to the caller's list, so clicks and displayed rows
		// stay in step.
		mDepartments = list;
		mAdapter.updateData(list);
	}

	public OnItemSelectedListener getItemSelectedListener() {
		return mListener;
	}

	/**
	 * 设置选择接口
	 */
	public void setItemSelectedListener(OnItemSelectedListener l) {
		mListener = l;
	}
}
