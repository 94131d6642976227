/*
 * Shows one department's doctors as a paged list and, on a second tab, a weekly grid of that
 * department's schedule. The paging superclass drives onCreateLoader, whose loadData fetches
 * doctors through mStub and posts the record count to the UI thread. On the first page only,
 * loadData also switches the screen to the schedule tab and starts GetDeptSchedulingListTask. That
 * task's result lands in mSchedulings, which GridAdapter reads for each day cell, handing each
 * half-day's departments to a ListAdapter. onClick swaps the two tabs by toggling the same views,
 * and mDepartment must be set, through newInstance or the saved state, before the view is built,
 * because initView and both fetches dereference it.
 */
package com.talvetor.palmHospital.doctors;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.PagedItemListFragment;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.GetDeptSchedulingListTask;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.DepartmentScheduling;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.DoctorSearchParamEntity;
import com.talvetor.server.entity.GeneralDepartmentSchedulings;
import com.talvetor.server.entity.ResultListEntity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctListFragment4 extends PagedItemListFragment<DoctorBriefEntity> implements
		View.OnClickListener {
	/**
	 * Key under which onSaveInstanceState stores mDepartment and onViewCreated reads it back.
	 */
	protected static final String DEPARTMENT = "department";
	protected Department mDepartment;
	private static final String TAG = "DoctListFragment";
	/**
	 * Passed to the list adapter, and mapped by getShiftType to the shift sent to the doctor's
	 * home screen; only 1 and 2 get their own shifts.
	 */
	protected int orderType;
	@Inject
	protected IGuahaoServerStub mStub;
	/**
	 * Given to DoctListViewAdapter as its showFlag, but only when a department is set.
	 */
	protected boolean flag;
	/**
	 * Compared with 专家门诊 in ListAdapter to choose between showing department names and showing an
	 * icon.
	 */
	protected String deptName2;
	protected static final int DEFAULT_PAGE_SIZE = 10;
	private LinearLayout mDoctorCountLayout;
	private TextView mTextCount;
	private TextView deptName;
	private GridView mGridView;
	List<Department> mdepartment;
	/**
	 * Filled by the schedule task's onSuccess before a GridAdapter is attached, since GridAdapter
	 * reads it for every cell.
	 */
	List<GeneralDepartmentSchedulings> mSchedulings;
	private LinearLayout mHintLayout;
	@Inject
	Application application;
	private LinearLayout mTab1;
	private LinearLayout mTab2;
	private TextView mTab1Color;
	private TextView mTab2Color;
	ArrayList<Department> list_am;
	ArrayList<Department> list_pm;
	HashMap<Integer, ArrayList<DepartmentScheduling>> map_am = new HashMap<Integer, ArrayList<DepartmentScheduling>>();
	HashMap<Integer, ArrayList<DepartmentScheduling>> map_pm = new HashMap<Integer, ArrayList<DepartmentScheduling>>();
	
	private LinearLayout mBottom;
	/**
	 * Fields are set directly on the new instance rather than through fragment arguments, and only
	 * mDepartment is written to the saved-instance bundle.
	 */
	public static Fragment newInstance(Department department, int orderType, boolean flag) {
		DoctListFragment4 fragment = new DoctListFragment4();
		fragment.setmDepartment(department);
		fragment.setOrderType(orderType);
		fragment.setFlag(flag);
		return fragment;
	}
	/**
	 * Same as the three-argument factory, plus the name that decides how schedule entries are
	 * drawn.
	 */
	public static Fragment newInstance(Department department, int orderType, boolean flag, String deptName) {
		DoctListFragment4 fragment = new DoctListFragment4();
		fragment.setmDepartment(department);
		fragment.setOrderType(orderType);
		fragment.setFlag(flag);
		fragment.setDeptName2(deptName);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.doctors_palm_guahao_quick_result_b, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The department is restored before super.onViewCreated and initView because initView
		// reads its name straight away; a fresh fragment keeps the one its factory set.
		if (mDepartment == null && savedInstanceState != null) {
			mDepartment = (Department) savedInstanceState.getSerializable(DEPARTMENT);
		}
		super.onViewCreated(view, savedInstanceState);
		initView();
	}
	
	private static final int HAOYUANTYPE_YUYUE = 8;
	private static final int HAOYUANTYPE_GUAHAO = 10;

	/**
	 * Caches the views used by the tab switch and the loader, and registers this fragment for taps
	 * on both tabs; the bottom bar starts hidden.
	 */
	private void initView() {
		mTextCount = (TextView) getView().findViewById(R.id.textCount);
		mTab1Color = (TextView) getView().findViewById(R.id.tab1_color);
		mTab2Color = (TextView) getView().findViewById(R.id.tab2_color);
		deptName = (TextView) getView().findViewById(R.id.dept_name);
		deptName.setText(mDepartment.getDepartmentName());
		mDoctorCountLayout = (LinearLayout) getView().findViewById(
				R.id.doct_count_layout);
		mHintLayout = (LinearLayout) getView().findViewById(R.id.doct_hint_layout);
		mGridView = (GridView) getView().findViewById(R.id.gridview);
		mBottom = (LinearLayout) getView().findViewById(R.id.bottom);
		mTab1 = (LinearLayout) getView().findViewById(R.id.tab1);
		mTab2 = (LinearLayout) getView().findViewById(R.id.tab2);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mBottom.setVisibility(View.GONE);
		System.out.println(deptName2);

	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		// A cache colour hint of 0 is transparent, so the list background shows through while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setSelector(getResources().getDrawable(
				R.drawable.common_transparent_bg_selector));
	}

	/**
	 * On the first page the loader opens the schedule tab and starts the schedule task, posting those
	 * view changes to the UI thread; it then fetches the department's doctors a page at a time.
	 */
	@Override
	public Loader<List<DoctorBriefEntity>> onCreateLoader(int arg0, Bundle arg1) {
		return new BaseThrowableLoader<List<DoctorBriefEntity>>(getActivity(),
				items) {
			@Override
			public List<DoctorBriefEntity> loadData() throws Exception {
				// A further page of doctors leaves the user on the doctor tab.
				if (!mIsLoadingMore) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
				// Switches to the schedule tab and loads the department schedule
				layout.setVisibility(View.GONE);
				mTab2Color.setBackgroundResource(R.color.action_bar_bg);
				mTab1Color.setBackgroundResource(android.R.color.transparent);
				mHintLayout.setVisibility(View.VISIBLE);
				mDoctorCountLayout.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				new GetDeptSchedulingListTask(getActivity(), mDepartment.getDepartmentId(),
						new ITaskResult<List<GeneralDepartmentSchedulings>>() {

							@Override
							public void onSuccess(List<GeneralDepartmentSchedulings> t) {
								mSchedulings = t;
								mGridView
										.setAdapter(new GridAdapter());
							}

							@Override
							public void onException(Exception e) {
								ToastUtils.show(getActivity(), e.getMessage());
							}
						}).execute();
					}
				});
				}

				DoctorSearchParamEntity param = new DoctorSearchParamEntity();
				// The list's current page plus one is requested, so with current page 2 the stub
				// is asked for page 3, 10 doctors per page.
				param.setPageNo(getListView().getCurrentPage() + 1);
				param.setPageSize(DEFAULT_PAGE_SIZE);
				param.setDepartment(mDepartment.getDepartmentId());
				ResultListEntity<DoctorBriefEntity> res = mStub.searchDoctors(param);
				// The server's page count and record count are passed on before this page's items
				// are returned to the loader.
				getListView().setTotalPageNumber(res.getPageCount());
				updateRecordCountInBackground(res.getRecordCount());
				return res.getResultList();
			}
		};
	}
	/**
	 * A failed load hides the doctor count that an earlier page may have shown, then the
	 * superclass takes over.
	 */
	@Override
	public void onLoadFinished(Loader<List<DoctorBriefEntity>> loader,
			List<DoctorBriefEntity> items) {
		Exception exception = getException(loader);
		if (exception != null) {
			mDoctorCountLayout.setVisibility(View.GONE);
		} 
		super.onLoadFinished(loader, items);
	}

	/**
	 * Called from loadData, so the change is posted with runOnUiThread instead of being applied
	 * directly; it also makes the count row visible.
	 */
	protected void updateRecordCountInBackground(final int count) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDoctorCountLayout.setVisibility(View.VISIBLE);
				mTextCount.setText(count + "");
			}
		});
	}

	/**
	 * With a department the adapter gets the schedule flag and order type; without one it gets
	 * only the order type and keeps its default flag of true.
	 */
	@Override
	public BaseItemListAdapter<DoctorBriefEntity> createAdapter(List<DoctorBriefEntity> items) {
		if (mDepartment != null) {
			return new DoctListViewAdapter(getActivity(), items, mDepartment, flag, orderType);
		} else {
			return new DoctListViewAdapter(getActivity(), items, orderType);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions at or beyond items.size() are ignored; a missing department is replaced by an
		// empty one so goToDoctorHome can still read an id from it.
		if (items.size() > position) {
			DoctorBriefEntity doctor = items.get(position);
			Department department = mDepartment;
			if (department == null) {
				department = new Department();
			}
			goToDoctorHome(doctor, department);
		}
	}

	protected void goToDoctorHome(DoctorBriefEntity doctor, Department department) {
		startActivity(DoctHomeActivity.createIntent(getActivity(), doctor.getDoctId(),
				department.getDepartmentId(), getShiftType(orderType)));
	}

	/**
	 * Maps orderType to a shift code: 1 gives 0, 2 gives 1, and any other value, such as 0 or 5,
	 * gives 3.
	 */
	private int getShiftType(int orderType) {
		int shift = 3;
		switch (orderType) {
		case 1:
			shift = 0;
			break;
		case 2:
			shift = 1;
			break;
		default:
			shift = 3;
			break;
		}
		return shift;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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

	public String getDeptName2() {
		return deptName2;
	}

	public void setDeptName2(String deptName2) {
		this.deptName2 = deptName2;
	}
	
	
	/**
	 * Both tabs toggle the same views in opposite ways; 8 is View.GONE and 0 is View.VISIBLE.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			mTab1Color.setBackgroundResource(R.color.action_bar_bg);
			mTab2Color.setBackgroundResource(android.R.color.transparent);
			mHintLayout.setVisibility(8);
			// The count row comes back only if at least one doctor is loaded.
			if (items.size() != 0) {
				mDoctorCountLayout.setVisibility(View.VISIBLE);
			}
			layout.setVisibility(0);
			mGridView.setVisibility(View.GONE);
			break;
		case R.id.tab2:
			layout.setVisibility(8);
			mTab2Color.setBackgroundResource(R.color.action_bar_bg);
			mTab1Color.setBackgroundResource(android.R.color.transparent);
			mHintLayout.setVisibility(0);
			mDoctorCountLayout.setVisibility(View.GONE);
			mGridView.setVisibility(0);
			// The schedule is fetched again on every tap of this tab, and the grid gets a fresh
			// adapter each time it arrives; a failure is shown as a toast with the exception
			// message.
			new GetDeptSchedulingListTask(getActivity(), mDepartment.getDepartmentId(),
					new ITaskResult<List<GeneralDepartmentSchedulings>>() {

						@Override
						public void onSuccess(List<GeneralDepartmentSchedulings> t) {
							mSchedulings = t;
							mGridView
									.setAdapter(new GridAdapter());
						}

						@Override
						public void onException(Exception e) {
							ToastUtils.show(getActivity(), e.getMessage());
						}
					}).execute();
			break;

		default:
			break;
		}
		
	}

	/**
	 * One cell per scheduled day, holding a weekday label and separate morning and afternoon
	 * lists.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe to read here only because the adapter is created inside the task's onSuccess,
			// after mSchedulings is set.
			return mSchedulings.size();
		}

		@Override
		public Object getItem(int position) {
			return mSchedulings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.doctors_schedule_item, null);
				holder = new GridHolder();
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.color = (TextView) convertView.findViewById(R.id.tv_color);
				holder.week = (TextView) convertView.findViewById(R.id.tv_week);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.am = (ListView) convertView.findViewById(R.id.list_am);
				holder.pm = (ListView) convertView.findViewById(R.id.list_pm);
				
				convertView.setTag(holder);
			}else{
				holder = (GridHolder) convertView.getTag();
			}
			holder.layout.setBackgroundResource(R.color.white);
			// Weekdays 1 to 7 become Monday to Sunday in Chinese; any other value sets no label.
			switch (mSchedulings.get(position).getWeekday()) {
			case 1:
				holder.week.setText("星期一");
				break;
			case 2:
				holder.week.setText("星期二");
				break;
			case 3:
				holder.week.setText("星期三");
				break;
			case 4:
				holder.week.setText("星期四");
				break;
			case 5:
				holder.week.setText("星期五");
				break;
			case 6:
				holder.week.setText("星期六");
				break;
			case 7:
				holder.week.setText("星期天");
				break;

			default:
				break;
			}
			List<DepartmentScheduling> list = mSchedulings.get(position).getDepartmentList();
			list_am = new ArrayList<Department>();
			list_pm = new ArrayList<Department>();
			// Clearing both lists first keeps a recycled cell from showing another day's entries
			// when this day lacks one half.
			holder.am.setAdapter(null);
			holder.pm.setAdapter(null);
			// Each entry is routed by its time name: one containing 上午 fills the morning list, 下午
			// the afternoon list, and any other fills both with the same data. A later entry for
			// the same half replaces an earlier one, and the half-day lists are disabled so they
			// take no taps.
			for (DepartmentScheduling departmentScheduling : list) {
				if(departmentScheduling.getTimeTypeName().contains("上午")){
					holder.am.setAdapter(new ListAdapter(departmentScheduling.getDatas()));
					holder.am.setEnabled(false);
				}else if (departmentScheduling.getTimeTypeName().contains("下午")) {
					holder.pm.setAdapter(new ListAdapter(departmentScheduling.getDatas()));
					holder.pm.setEnabled(false);
				}else{
					holder.am.setAdapter(new ListAdapter(departmentScheduling.getDatas()));
					holder.pm.setAdapter(new ListAdapter(departmentScheduling.getDatas()));
				}
				
			}
			return convertView;
		}
		
	}
	
	/**
	 * Lists the departments of one half-day inside a day cell.
	 */
	class ListAdapter extends BaseAdapter{
		private List<Department> mList;
		public ListAdapter(List<Department> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.doctors_schedule_list_item, null);
				holder = new ListHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (ListHolder) convertView.getTag();
			}
			// For 专家门诊 the row shows each department's trimmed name; otherwise the text is left
			// unset and the view is sized to wrap its content, centred, with a schedule icon as
			// its background. The cast requires the row's text view to sit in a RelativeLayout.
			if(TextUtils.equals("专家门诊", deptName2)){
			holder.tv.setText(mList.get(position).getDepartmentName().trim());
			}else{          
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.tv.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.tv.setLayoutParams(params);
				holder.tv.setBackgroundResource(R.drawable.icon_paiban);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches a day cell's views so a recycled cell skips findViewById.
	 */
	class GridHolder{
		private LinearLayout layout;
		private TextView color;
		private TextView week;
		private TextView date;
		private ListView am;
		private ListView pm;
	}
	class ListHolder{
		private TextView tv;
	}
}
