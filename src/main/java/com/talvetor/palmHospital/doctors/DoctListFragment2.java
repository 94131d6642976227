/*
 * Pages through the doctors of one department from the server and lists them, showing the total
 * record count above the list and opening a doctor's home page on a tap. It takes its department,
 * order type and flag from the hosting DoctListActivity2 when its view is created. The loader
 * built in onCreateLoader uses these to build each page request through the injected stub. It also
 * stores the page count on the list view and posts the total to the UI thread, while createAdapter
 * and onListItemClick use the same fields for rows and navigation.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorSearchParamEntity;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class DoctListFragment2 extends PagedItemListFragment<DoctorBriefEntity> {

	protected static final String DEPARTMENT = "department";

	protected static final int DEFAULT_PAGE_SIZE = 10;

	protected Department mDepartment;

	private static final String TAG = "DoctListFragment";

	@Inject
	protected IGuahaoServerStub mStub;

	protected  ImageLoader imageLoader;
	protected  ImageDecorator mDecorator;

	@Inject
	Application application;

	private TextView mTextCount;

	protected int orderType;

	protected boolean flag;

	/**
	 * Returns a bare fragment; its department, order type and flag come from the host activity in
	 * onCreateView.
	 */
	public static Fragment newInstance(Department department, int orderType,
			boolean showFlag) {
		DoctListFragment2 doctListFragment = new DoctListFragment2();

		return doctListFragment;
	}

	public void toLog(String valueStr) {
		Log.e("XXX", valueStr);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		toLog("onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		toLog("onCreateView");
		// The casts require the host to be a DoctListActivity2 whose fields are already filled
		// when this runs; any other host throws ClassCastException.
		this.mDepartment = ((DoctListActivity2) getActivity())
				.getDepartment();
		this.orderType = ((DoctListActivity2) getActivity()).getOrderType();
		this.flag = ((DoctListActivity2) getActivity()).isFlag();
		toLog("values" + orderType + ">" + mDepartment + ">" + flag);
		imageLoader = ImageLoader.getInstance(getActivity()
				.getApplicationContext());
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.doctors_palm_guahao_quick_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		toLog("onViewCreated");
		initView();
	}

	private void initView() {
		// Set here so updateRecordCountInBackground has a view to write into once a page has
		// loaded.
		mTextCount = (TextView) getView().findViewById(R.id.textCount);
	}

	// 列表的样式
	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		//不显示默认的分隔线
		listView.setDivider(null);
		//背景颜色为透明
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(getResources().getDrawable(R.drawable.common_transparent_bg_selector));
	}

	@Override
	public Loader<List<DoctorBriefEntity>> onCreateLoader(int id, Bundle args) {
		return new BaseThrowableLoader<List<DoctorBriefEntity>>(getActivity(),
				items) {
			@Override
			public List<DoctorBriefEntity> loadData() throws Exception {
				// With no department, returns null without contacting the server.
				if (mDepartment == null) {
					return null;
				}
				
				Log.i("======", "getDoctorList;orderType(2-guahao;1-yuyue;0-all):"
						+ orderType);

				DoctorSearchParamEntity param = new DoctorSearchParamEntity();
				// The page sent to the server is one more than the list's current page, e.g.
				// current page 2 requests page 3, with 10 doctors per page.
				param.setPageNo(getListView()
						.getCurrentPage() + 1);
				param.setPageSize(DEFAULT_PAGE_SIZE);
				param.setDepartment(mDepartment.getDepartmentId());

				// Order type 2 sends haoyuan 2 and order type 1 sends haoyuan 8, both with server
				// order type 1. Any other value, such as 0, sets neither field.
				switch (orderType) {
				case 2:// 挂号
					Log.i("liucheng", "orderType:" + orderType);

					param.setHaoyuan(2);
					param.setOrderType(1);

					break;
				case 1:// 预约
					param.setHaoyuan(8);
					param.setOrderType(1);

					break;
				}

				ResultListEntity<DoctorBriefEntity> result = mStub
						.searchDoctors(param);

				// The result's record count feeds the count text, and its page count goes to the
				// list view.
				int total = result.getRecordCount();

				getListView().setTotalPageNumber(result
						.getPageCount());

				updateRecordCountInBackground(total);

				return result.getResultList();
			}
		};
	}

	protected void updateRecordCountInBackground(final int count) {
		// Returns when the fragment is detached, since there is no activity to post to. Otherwise
		// the text change goes through runOnUiThread, as views may only be changed on the UI
		// thread.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mTextCount.setText(activity.getString(
						R.string.guahao_quick_result_total, count));

			}
		});
	}

	@Override
	public BaseItemListAdapter<DoctorBriefEntity> createAdapter(
			List<DoctorBriefEntity> items) {
		// With a department the adapter also receives it and the flag; without one it only gets
		// the order type.
		if (mDepartment != null) {
			return new DoctListViewAdapter(getActivity(), items, mDepartment, flag, orderType);
		} else {
			return new DoctListViewAdapter(getActivity(), items, orderType);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// A position not below items.size() is ignored, e.g. position 10 when 10 doctors are
		// loaded.
		if (items.size() > position) {
			DoctorBriefEntity doctor = items.get(position);

			Department department = mDepartment;

			// A missing department is replaced by an empty Department so goToDoctorHome can still
			// read its id.
			if (department == null) {
				department = new Department();
			}

			goToDoctorHome(doctor, department);
		}

	}

	/**
	 * 跳转到医生主页
	 * 
	 * @param doctor
	 *            医生
	 * @param department
	 *            科室
	 */
	protected void goToDoctorHome(DoctorBriefEntity doctor,
			Department department) {
		// The order type is turned into a shift type by getShiftType, e.g. order type 2 passes 1.
		startActivity(DoctHomeActivity.createIntent(getActivity(),
				doctor.getDoctId(), department.getDepartmentId(),
				getShiftType(orderType), "a"));
	}

	/**
	 * 预约类型转换为班次类型：1→0，2→1，其他→3
	 */
	private int getShiftType(int orderType) {
		int type = 3;
		switch (orderType) {
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		}
		return type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the department is written; order type and flag are read again from the activity
		// when the view is recreated.
		outState.putSerializable(DEPARTMENT, mDepartment);
	}

	@Override
	protected String getNoDataIndication() {
		return getString(R.string.no_doctors);
	}

	public void setmDepartment(Department mDepartment) {
		this.mDepartment = mDepartment;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
