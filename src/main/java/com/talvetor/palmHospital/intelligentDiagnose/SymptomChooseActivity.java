/*
 * Shows the symptoms for the organ passed in the "ORGAN" extra. The organ name becomes the header,
 * and GetSymptomListTask fetches the symptom list from the server stub off the main thread, then
 * places a SymptomListFragment in the container. The organ entity is saved across recreation. On
 * recreation no fetch starts, so the list shown depends on the fragment manager restoring the
 * fragment already placed.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.OrganEntity;
import com.talvetor.server.entity.SymptomEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class SymptomChooseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private OrganEntity organEntity;
	private static final String ORGANENTITY = "SymptomChooseActivity";

	private TextView symptomTitle;
	@Inject
	private IGuahaoServerStub mStub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The extra is read and used for the title on every creation, so it must be present; on
		// recreation the value from the bundle then replaces it.
		organEntity = (OrganEntity) getIntent().getSerializableExtra("ORGAN");
		symptomTitle.setText(organEntity.getOrganName());
		configureActionBar();

		if (savedInstanceState != null) {
			organEntity = (OrganEntity) savedInstanceState
					.get(SymptomChooseActivity.ORGANENTITY);
		} else {
			// Only a first creation fetches, and the request uses the organEntity read above.
			new GetSymptomListTask(this).execute();
		}

	}

	// 加载标题栏
	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), "智能分诊");
	}

	private void initView() {

		setContentView(R.layout.intelligent_activity_current_symptom_choose);
		symptomTitle = (TextView) findViewById(R.id.symptom_title);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written after super so the organ survives recreation under the ORGANENTITY key.
		outState.putSerializable(SymptomChooseActivity.ORGANENTITY,
				organEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result finishes this screen whatever the request code, so a step completed
		// further on closes this screen too.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}

	}

	// 放一个异步请求任务
	private class GetSymptomListTask extends
			ProgressRoboAsyncTask<List<SymptomEntity>> {

		protected GetSymptomListTask(Activity context) {
			super(context);
		}

		@Override
		public List<SymptomEntity> call() throws Exception {
			// Runs on the background thread; organEntity carries the organ id, name and sex set in
			// OrganImageFragment.
			return mStub.getSymptomList(organEntity);
		}

		@Override
		protected void onSuccess(List<SymptomEntity> symptomEntities)
				throws Exception {
			super.onSuccess(symptomEntities);

			Fragment newFragment = SymptomListFragment
					.newInstance(symptomEntities);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.disease_container, newFragment);// 显示症状列表
			// Allowing state loss lets the commit go through even when the result arrives after
			// the activity saved its state, at the cost that this replacement may not be restored.
			ft.commitAllowingStateLoss();

		}

	}

}
