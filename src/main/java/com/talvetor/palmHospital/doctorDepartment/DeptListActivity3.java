/*
 * Same two-pane chooser as DeptListActivity, but it builds the general-department list itself from
 * two chained GetDeptListTask2 calls. The first call's departments become a group named 专家门诊, and
 * only after that call succeeds does the second call run, its results becoming a group named 专科门诊.
 * When both succeed, the two-group list is stored, shown, and its first group selected. Choosing a
 * sub-department opens DoctListActivity3, passing the selected group's name when the screen is not
 * for registration.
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
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.doctors.DoctListActivity3;
import com.talvetor.palmHospital.tasks.GetDeptListTask2;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;

/**
 * 科室列表显示界面(master)
 * 
 */
public class DeptListActivity3 extends BaseFragmentActivity implements
		GeneralDeptListFragment.OnListSelectedListener<GeneralDepartment>,
		DetailDeptListFragment.OnItemSelectedListener,
		View.OnClickListener {
	private static final String TAG = "DeptListActivity3";

	private static final String KEY_GENERAL_DEPARTMENT_LIST = "GeneralDepartments";

	@Inject
	Application application;

	private List<GeneralDepartment> mGeneralDepartments;

	/**
	 * 专科列表Fragment
	 */
	private GeneralDeptListFragment mGenFragment;
	/**
	 * 详细列表科室列表Fragment
	 */
	private DetailDeptListFragment mDetailFragment;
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
		return new Intents.Builder(activity, DeptListActivity3.class)
				.GuahaoImmediatly(isForGuahao).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		configureActionbar();
		mGenFragment = (GeneralDeptListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dept_list_general);
		mDetailFragment = (DetailDeptListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dept_list_detail);

		mGenFragment.setOnListSelectedListener(this);
		mDetailFragment.setItemSelectedListener(this);

		if (savedInstanceState == null
				|| savedInstanceState.getSerializable(KEY_GENERAL_DEPARTMENT_LIST) == null) {
			
			// The first request uses 0. Its result is wrapped before the second request starts, so
			// this group is always first in the list.
			new GetDeptListTask2(this, 0, new ITaskResult<List<Department>>() {

				// Holds the list across both callbacks; the inner listener appends the second
				// group to it.
				private List<GeneralDepartment> gdList;

				@Override
				public void onSuccess(List<Department> t) {
					gdList = new ArrayList<GeneralDepartment>();
					GeneralDepartment gd1 = new GeneralDepartment();
					gd1.setName("专家门诊");
					gd1.setDepartmentList(t);
					gdList.add(gd1);
					
					// The request with 1 starts only from the first request's success, so the two
					// results always arrive in this order.
					new GetDeptListTask2(DeptListActivity3.this, 1, new ITaskResult<List<Department>>() {

						@Override
						public void onSuccess(List<Department> t) {
							GeneralDepartment gd2 = new GeneralDepartment();
							gd2.setName("专科门诊");
							gd2.setDepartmentList(t);
							gdList.add(gd2);
							// The field is assigned only now, once both groups exist, so
							// onListSelected never sees a one-group list.
							mGeneralDepartments = gdList;
							mGenFragment.updateData(mGeneralDepartments);
							// The check is on the combined list, which holds both groups, so the
							// first group is selected.
							if (mGeneralDepartments.size() > 0) {
								onListSelected(mGeneralDepartments, 0);
							}
						}

						@Override
						public void onException(Exception e) {

						}
					}).execute();
					
				
				}

				@Override
				public void onException(Exception e) {

				}
			}).execute();
			
		} else {
			// Restores the two-group list saved by onSaveInstanceState, so neither request runs
			// again.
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
	 * Set by onListSelected to the selected group's name and read in onItemSelected; it stays null
	 * until a group is selected.
	 */
	String depName;
	/**
	 * 专科列表选择回调
	 */
	@Override
	public void onListSelected(List<GeneralDepartment> items, int position) {
		// For example, position 0 shows the departments of the 专家门诊 group and sets depName to that
		// name.
		mDetailFragment.updateData(mGeneralDepartments.get(position)
				.getDepartmentList());
		depName = mGeneralDepartments.get(position).getName();
		System.out.println(depName);
	}

	/**
	 * 详细科室列表选择回调
	 */
	@Override
	public void onItemSelected(Department data, int position) {
		Log.e(TAG, "mForGuahao: " + mForGuahao);
		// When not for registration, the activity uses mode 0 and passes depName. When for
		// registration, it uses mode 2 without a name. Both paths set isShowFlag to false.
		if (!mForGuahao) {
			Intent i = DoctListActivity3.createIntent(this, data,      
			        0,depName);
			i.putExtra("isShowFlag", false);
			startActivity(i);
		} else {
			Intent i = DoctListActivity3.createIntent(this, data,      
			        2);
			i.putExtra("isShowFlag", false);
			startActivity(i);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the combined list, so recreation restores both groups without refetching.
		outState.putSerializable(KEY_GENERAL_DEPARTMENT_LIST,
				(Serializable) mGeneralDepartments);
	}
}
