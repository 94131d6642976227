/*
 * Two-pane department chooser. A GeneralDeptListFragment lists general departments, and a
 * DetailDeptListFragment shows the sub-departments of the selected one. On first creation the
 * inner GetDeptListTask fetches the list, stores it, fills the general pane and selects the first
 * entry. After recreation the list is restored from the saved state instead. Choosing a
 * sub-department opens DoctListActivity2 with a mode value that depends on the optional
 * registration extra.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.doctors.DoctListActivity2;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectExtra;

/**
 * 科室列表显示界面(master)
 * 
 */
public class DeptListActivity extends BaseFragmentActivity implements
		GeneralDeptListFragment.OnListSelectedListener<GeneralDepartment>,
		DetailDeptListFragment.OnItemSelectedListener,
		View.OnClickListener {
	private static final String TAG = "DeptListActivity";

	private static final String KEY_GENERAL_DEPARTMENT_LIST = "GeneralDepartments";

	@Inject
	Application application;

	/**
	 * Shared by the task, onListSelected and onSaveInstanceState. onListSelected reads this field,
	 * not its items argument, so it must be set before any selection happens.
	 */
	private List<GeneralDepartment> mGeneralDepartments;

	/**
	 * 专科列表Fragment
	 */
	private GeneralDeptListFragment mGenFragment;
	/**
	 * 详细列表科室列表Fragment
	 */
	private DetailDeptListFragment mDetailFragment;
	/**
	 * Optional extra; when the starting intent lacks it, the field keeps false.
	 */
	@InjectExtra(optional = true, value = "com.talvetor.palm.generalhospital.extra.GUHAO_IMMEDIATE")
	private boolean mForGuahao = false;

	/**
	 * 科室列表intent
	 * 
	 * @param activity
	 * @param isForGuahao
	 *            行为为挂号或预约
	 * @return
	 */
	public static Intent createIntent(Activity activity, boolean isForGuahao) {
		return new Intents.Builder(activity, DeptListActivity.class)
				.GuahaoImmediatly(isForGuahao).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionbar();
		// Both fragments are found by id in the layout set in initView, so setContentView must run
		// first. If the layout lacked either id, the listener calls below would throw a
		// NullPointerException.
		mGenFragment = (GeneralDeptListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dept_list_general);
		mDetailFragment = (DetailDeptListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dept_list_detail);

		mGenFragment.setOnListSelectedListener(this);
		mDetailFragment.setItemSelectedListener(this);

		// A null bundle, or one without a saved list, means the list is fetched from the server.
		// Otherwise it comes from the bundle and no request is made.
		if (savedInstanceState == null
				|| savedInstanceState.getSerializable(KEY_GENERAL_DEPARTMENT_LIST) == null) {
			String hospitalId = ((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospId();
			final GetDeptListTask task = new GetDeptListTask(this, hospitalId);
			task.isShowProgressDialog(true);
			task.execute();
		} else {
			// Reads back the list stored by onSaveInstanceState. An empty list fills the general
			// pane but selects nothing.
			mGeneralDepartments = (List<GeneralDepartment>) savedInstanceState
					.getSerializable(KEY_GENERAL_DEPARTMENT_LIST);
			mGenFragment.updateData(mGeneralDepartments);
			if (mGeneralDepartments.size() > 0) {
				onListSelected(mGeneralDepartments, 0);
			}
		}
		Log.e(TAG, this.getClass().getCanonicalName());
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction(); 
		
	}

	private void initView() {
		setContentView(R.layout.doctors_activity_dept_list);
	}

	private void configureActionbar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.home_choose_department_hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}

	/**
	 * 专科列表选择回调
	 */
	@Override
	public void onListSelected(List<GeneralDepartment> items, int position) {
		// Uses mGeneralDepartments rather than items. For example, position 2 shows the
		// sub-departments of the third general department.
		mDetailFragment.updateData(mGeneralDepartments.get(position)
				.getDepartmentList());
	}

	/**
	 * 详细科室列表选择回调
	 */
	@Override
	public void onItemSelected(Department data, int position) {
		Log.e(TAG, "mForGuahao: " + mForGuahao);
		// Mode 1 is used when the screen is not for registration and 2 when it is. Both paths add
		// isShowFlag as true.
		if (!mForGuahao) {
			Intent i = DoctListActivity2.createIntent(this, data,      
			        1);
			i.putExtra("isShowFlag", true);
			startActivity(i);
		} else {
			Intent i = DoctListActivity2.createIntent(this, data,      
			        2);
			i.putExtra("isShowFlag", true);
			startActivity(i);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole list is saved so recreation skips the request. The cast requires the list
		// returned by the stub to be Serializable.
		outState.putSerializable(KEY_GENERAL_DEPARTMENT_LIST,
				(Serializable) mGeneralDepartments);
	}

	/**
	 * 获取专科列表Task
	 */
	private class GetDeptListTask extends
			ProgressRoboAsyncTask<List<GeneralDepartment>> {
		@Inject
		private IGuahaoServerStub aStub;
		String hospitalId;
		private boolean aForGuahao;

		protected GetDeptListTask(Activity context, String hospitalId) {
			super(context);
			this.hospitalId = hospitalId;
		}

		@Override
		public List<GeneralDepartment> call() throws Exception {
			// Passes the hospital id together with the fixed value 8 to the two-argument
			// getHospDept.
			return aStub.getHospDept(hospitalId,8);
		}

		@Override
		protected void onSuccess(List<GeneralDepartment> t) throws Exception {
			// The field is assigned before onListSelected because that method reads the field, not
			// its argument.
			mGeneralDepartments = t;
			super.onSuccess(t);
			mGenFragment.updateData(t);
			// An empty result fills the general pane but leaves the detail pane unselected.
			if (t.size() > 0) {
				onListSelected(t, 0);
			}
		}

	}
}
