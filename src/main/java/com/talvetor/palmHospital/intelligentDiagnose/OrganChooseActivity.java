/*
 * Shows the organ picker as a ViewPager whose adapter is built from a list of organ entities. The
 * list is either fetched from the server stub on a background task or restored from the saved
 * bundle. onCreate builds the views and action bar first, then either installs the adapter
 * straight from the restored list or starts GetOrganListTask, whose onSuccess stores the list and
 * installs the adapter the same way. Page changes update the title text and the two pagination
 * dots. A RESULT_OK for request code SEX_CHOOSE asks the adapter to redraw page 0 through
 * changeSex.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.OrganEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.io.Serializable;
import java.util.List;

public class OrganChooseActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * Request code checked in onActivityResult; only this code together with RESULT_OK triggers
	 * changeSex.
	 */
	private static final int SEX_CHOOSE = 1;
	private static final String KEY_ORGANENTITY_LIST = "OrganEntityList";
	private static final String IS_FIRST_OPEN = "organ_first_open";

	private ViewPager mViewPager;
	private TextView mOrganTitle;
	private ImageView mOrganImageIndex;
	private ImageView mOrganListIndex;

	/**
	 * Page titles indexed by page position, filled from string resources in onCreate before any
	 * page callback can fire.
	 */
	private String[] titles;
	/**
	 * Holds the list behind the current adapter; null until the fetch succeeds or the bundle
	 * restores it, and written back in onSaveInstanceState.
	 */
	List<OrganEntity> mOrganEntityList;
	
	@Inject
	private IGuahaoServerStub mStub;

	AlertDialog dialog = null;
	SharedPreferences settings = null;

	public String sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titles = new String[] {
				getResources().getString(R.string.organ_top_title_pic),
				getResources().getString(R.string.organ_top_title_list), };
		initView();
		//加载标题栏
		configureActionBar();
		init();
		
		// On recreation a saved list is restored instead of fetched again, so no network request runs;
		// the adapter and listener are rebuilt the same way the fetch path does it.
		if (savedInstanceState != null) {
			mOrganEntityList = (List<OrganEntity>) savedInstanceState
					.getSerializable(KEY_ORGANENTITY_LIST);
		}
		// A null list here, including one that was saved as null before the fetch finished, falls
		// through to a fresh fetch.
		if (mOrganEntityList != null) {
			mViewPager.setAdapter(new OrganViewPagerAdapter(
					getSupportFragmentManager(), mOrganEntityList));
			mViewPager.setOnPageChangeListener(this);

		} else {
			
			new GetOrganListTask(this).execute();

		}

	}

	private void initView() {
		setContentView(R.layout.intelligent_activity_current_organ_choose);

		mViewPager = (ViewPager) findViewById(R.id.organ_home_view_pager);
		mOrganTitle = (TextView) findViewById(R.id.organ_title);
		mOrganImageIndex = (ImageView) findViewById(R.id.organ_image_index);
		mOrganListIndex = (ImageView) findViewById(R.id.organ_list_index);
	}

	private void init() {
		// The same preferences file, opened in private mode (0), in which OrganImageFragment and
		// SexChooseActivity read and write the sex setting.
		settings = getSharedPreferences("setting_infos", 0);
		// Page 0 starts out selected, so its dot is checked before any onPageSelected call
		// arrives.
		mOrganImageIndex.setImageResource(R.drawable.icon_pagination_checked);
		mOrganListIndex.setImageResource(R.drawable.icon_pagination_common);
	}

	// 加载标题栏
	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.zice);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//赶路前收拾东西存一下
		outState.putSerializable(KEY_ORGANENTITY_LIST,
				(Serializable) mOrganEntityList);
		super.onSaveInstanceState(outState);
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
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// The position indexes titles directly: 0 gives the picture title and 1 the list title.
		mOrganTitle.setText(titles[position]);

		if (position == 0) {

			mOrganImageIndex
					.setImageResource(R.drawable.icon_pagination_checked);
			mOrganListIndex.setImageResource(R.drawable.icon_pagination_common);
		} else if (position == 1) {
			mOrganListIndex
					.setImageResource(R.drawable.icon_pagination_checked);

			mOrganImageIndex.setImageResource(R.drawable.icon_pagination_common);
		}

	}

	private class GetOrganListTask extends
			ProgressRoboAsyncTask<List<OrganEntity>> {

		protected GetOrganListTask(Activity context) {
			super(context);
		}

		@Override
		public List<OrganEntity> call() throws Exception {
			//在线程中进行网络请求
			return mStub.getOrganList();
		}

		@Override
		protected void onSuccess(List<OrganEntity> organEntities)
				throws Exception {
			//请求成功后加工数据，结束转轮
			super.onSuccess(organEntities);
			// Storing the list before building the adapter means a later onSaveInstanceState saves
			// it, so recreation skips the fetch.
			mOrganEntityList = organEntities;
			mViewPager.setAdapter(new OrganViewPagerAdapter(
					getSupportFragmentManager(), organEntities));
			mViewPager.setOnPageChangeListener(OrganChooseActivity.this);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}
	}

	//这个是界面改变后返回okv进行逻辑修改
	private void changeSex() {
		// 获得替换性别后的页面
		OrganViewPagerAdapter adapter = (OrganViewPagerAdapter) mViewPager
				.getAdapter();
		
		// 更新
		adapter.update(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SEX_CHOOSE:
			// Only an OK result redraws, so a cancelled choice leaves the page as it was; the
			// chosen sex itself travels through shared preferences, not through the Intent data.
			if (resultCode == RESULT_OK) {
				changeSex();
			}
			break;
		}
	}
}
