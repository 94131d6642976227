/*
 * Doctor search screen: a text field and search button sit above a container, into which a
 * DepartmentListFragment is added on creation. onCreate inflates the layout, sets the action bar
 * title, wires the search button and then adds the fragment. That order is required because the
 * button and container come from the inflated layout. A search with empty text is not passed on.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * 挂号部分Master
 *
 */
public class DoctorDepartmentActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText mEdit;
	private Button mbtnSearch;
	private View mContainer;

	private Fragment mDeptFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		configureActionbar();
		initController();
		initFragment();
	}

	private void initView() {
		setContentView(R.layout.doctors_activity_doct_search);
		mEdit = (EditText) findViewById(R.id.editQuestion);
		mbtnSearch = (Button) findViewById(R.id.btnSearch);
		mContainer = findViewById(R.id.container);
	}

	private void configureActionbar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.yisheng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.btnSearch:
			onSearchClick();
			break;
		}
	}

	private void initController() {
		mbtnSearch.setOnClickListener(this);
	}
	
	private void initFragment() {
			mDeptFragment = getSupportFragmentManager().findFragmentById(R.id.container);
			if (mDeptFragment != null) {
				return;
			}
			mDeptFragment = new DepartmentListFragment();
			// Adds a new DepartmentListFragment into R.id.container, which the layout from
			// initView must provide.
			getSupportFragmentManager().beginTransaction().add(R.id.container, mDeptFragment).commit();	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so all menu selections count as handled, not only home.
		return true;
	}
	
	private void onSearchClick() {
		String q = mEdit.getEditableText().toString();
		// Only non-empty text is passed on. Whitespace still counts, so " " has length 1 and
		// reaches onSearch.
		if (q.length() > 0) {
			onSearch(q);
		}
	}
	
	private void onSearch(String q) {
		
	}
}
