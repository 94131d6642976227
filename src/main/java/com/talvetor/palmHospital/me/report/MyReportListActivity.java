/*
 * Shows the signed-in user's report list. On create it titles the action bar with the stored user
 * name, attaches a header and an adapter to the list, and starts a background fetch keyed by the
 * user's mobile number. A successful non-null result retitles the bar with the server's user name
 * and, if it has items, refills the list. Tapping a row opens the detail screen for that report
 * and remembers its index. When the detail screen returns an accepted code, that row is marked
 * read and redrawn.
 */
package com.talvetor.palmHospital.me.report;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.my_report_list_activity)
public class MyReportListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String EXTRA_CLINICLIST = "ClinicListActivity.list";
	public static final String EXTRA_CONTACTENTITY = "ClinicListActivity.extra_contact";
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	public static final int ACTIVITY_REPORT_DETAIL = 11;
	/**
	 * Extra result code that onActivityResult accepts alongside RESULT_OK as meaning the report
	 * was viewed.
	 */
	public static final int ACTIVITY_RESULTCODE_DETAIL = 1234;
	@InjectView(R.id.listview)
	private ListView vListView;
	private TextView vHeaderText;
	@Inject
	Application application;

	/**
	 * Handed to the adapter once and afterwards only cleared and refilled, never reassigned.
	 */
	private ArrayList<MyReportEntity> mList = new ArrayList<MyReportEntity>();
	private MyReportListAdapter mReportListAdapter;

	/**
	 * Latest server result; null until the first successful fetch, and updateData runs only after
	 * it is set.
	 */
	private MyReportListEntity mEntity;

	/**
	 * 点击“查看详情”的条目序号
	 */
	private int mDetailPosition = -1;

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, MyReportListActivity.class);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userName = ((PalmHospitalApplication) application)
				.getPersonalInfo().getUserName();

		// The adapter must exist before getData, because the success callback calls
		// notifyDataSetChanged on it.
		initActionbar(userName);
		initController();
		getData();
	}

	private void initActionbar(String userName) {
		// A null or empty name falls back to a fixed word in the title; updateData calls this
		// again with the server's name.
		if (null == userName || userName.length() <= 0) {
			userName = "报告单";
		}
		ActionBar bar = getSupportActionBar();
		Drawable upResource = getResources().getDrawable(R.drawable.ic_back);

		String content = getString(
				R.string.actionbar_my_collect_report, userName);
		ActionBarUtils.wrapCustomActionBar(this, bar, upResource, content,
				"", null);

	}

	private void initController() {
		mReportListAdapter = new MyReportListAdapter(this, mList);

		View headerView = getHeaderView();

		// The header is added before setAdapter, which older ListView versions require.
		vListView.addHeaderView(headerView);
		vListView.setAdapter(mReportListAdapter);
		vListView.setOnItemClickListener(this);

	}

	private View getHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.report_list_header_layout, null);

		vHeaderText = (TextView) view.findViewById(R.id.report_list_header_text);
		vHeaderText.setText(getString(R.string.report_list_header_text2));

		return view;

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		}
	}

	private void getData() {
		String phoneNum = ((PalmHospitalApplication) application)
				.getPersonalInfo().getMobile();

		GetMyReportListTask task = new GetMyReportListTask(this, null, phoneNum,
				null, null, -1L, new ITaskResult<MyReportListEntity>() {
					@Override
					public void onSuccess(MyReportListEntity entity) {
						// A null result leaves the current title and rows unchanged.
						if (entity == null) {
							return;
						}
						mEntity = entity;
						updateData();
					}

					@Override
					public void onException(Exception ex) {
					}
				});
		// Runs without a progress dialog, so the empty list stays visible while loading.
		task.isShowProgressDialog(false);
		task.execute();
	}

	private void updateData() {
		String userName = mEntity.getUserName();

		this.initActionbar(userName);

		ArrayList<MyReportEntity> list = mEntity.getItems();
		// A null or empty item list keeps the rows already shown instead of clearing them.
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			mReportListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		int index = position - 1;
		// Example: with three reports, positions 1 to 3 map to indexes 0 to 2, and a tap on the
		// header gives -1 and is ignored.
		if (index >= 0 && index < mList.size()) {
			MyReportEntity entity = mList.get(index);
			startActivityForResult(MyReportDetailActivity.createIntent(this, entity, "inspection"), ACTIVITY_REPORT_DETAIL);
			// Stored so that updateReadState knows which row to mark when the detail screen
			// returns.
			mDetailPosition = index;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REPORT_DETAIL) {
			if (resultCode == RESULT_OK
					|| resultCode == ACTIVITY_RESULTCODE_DETAIL) {
				updateReadState();
			}
		}
	}

	private void updateReadState() {
		// Skips the update if no index is stored or the list has shrunk. Resetting to -1 stops a
		// later result from marking the same row again.
		if (mDetailPosition >= 0 && mDetailPosition < mList.size()) {
			MyReportEntity entity = mList.get(mDetailPosition);
			entity.setMarkRead(1);
			mReportListAdapter.notifyDataSetChanged();
			mDetailPosition = -1;
		}
	}

}
