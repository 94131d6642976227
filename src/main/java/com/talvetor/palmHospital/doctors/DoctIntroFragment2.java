/*
 * Shows a doctor's header (name, titles and photo) above two tabs, and the selected tab's content
 * is a child fragment placed in detailContainer. onViewCreated looks up the views and starts
 * GetDoctorDetailInfoByExpertIdTask. Its listener stores the returned detail, fills the header
 * through setView, hands the doctor rule to the host DoctHomeActivity, and shows FragmentTab2. Tab
 * clicks swap the child between FragmentTab1 and FragmentTab2 and record the current and previous
 * tab ids, which setTabBackground uses to recolor the tabs. The createInstance setters fill
 * expertId, hospDeptId, shiftType and hospName, and these survive recreation through the
 * saved-state bundle.
 */
package com.talvetor.palmHospital.doctors;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageDecorator;
import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.GetDoctorDetailInfoByExpertIdTask;
import com.talvetor.server.entity.DepartmentDetailEntity;
import com.talvetor.server.entity.DoctorDetailEntity;

import roboguice.inject.InjectView;

public class DoctIntroFragment2 extends RoboSherlockFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Sent to the detail task and forwarded to every FragmentTab2 this fragment creates.
	 */
	String expertId;
	String hospDeptId;
	/**
	 * Set through setOrderType. setView uses it to choose the second tab's label, and getOrderType
	 * maps it to an order code.
	 */
	int shiftType;
	protected DoctorDetailEntity doctorDetail;
	@InjectView(R.id.doct_intro_name)
	TextView mDoctName;
	@InjectView(R.id.doct_intro_tech_title)
	TextView mTechTitle;
	@InjectView(R.id.doct_intro_academic_title)
	TextView mAcademicTitle;

	@InjectView(R.id.doct_intro_hosp_name)
	TextView mHospName;

	@InjectView(R.id.doct_intro_dept_name)
	TextView mDeptName;

	@InjectView(R.id.tab1)
	TextView tab1;
	@InjectView(R.id.tab2)
	TextView tab2;
	@InjectView(R.id.detailContainer)
	LinearLayout detailContainer;
	@InjectView(R.id.tabContainer)
	LinearLayout tabContainer;

	@InjectView(R.id.doct_intro_header)
	ImageView mAvatar;
	@InjectView(R.id.doctorBack)
	ImageView doctorBack;
	private ImageDecorator mImageDecorator;
	protected ImageLoader imageLoader;

	/**
	 * These hold view ids, not positions: the tab TextView and its indicator for the selected and
	 * previously selected tab. They stay 0 until setView assigns them, and setTabBackground is
	 * only reached after that.
	 */
	int currentTab = 0;
	int currentTab_indicate = 0;

	int previousTab = 0;
	int previousTab_indicate = 0;

	/**
	 * Stays empty unless the four-argument factory or a state restore sets it. It is only
	 * forwarded to FragmentTab2.
	 */
	String hospName = "";
	
	/**
	 * Fields are set through setters rather than fragment arguments; onSaveInstanceState keeps
	 * them for a fragment the system recreates.
	 */
	public static DoctIntroFragment2 createInstance(String expertId,
			String hospDeptId, int orderType) {
		DoctIntroFragment2 fragment = new DoctIntroFragment2();
		fragment.setExpertId(expertId);
		fragment.setHospDeptId(hospDeptId);
		fragment.setOrderType(orderType);
		return fragment;
	}
	
	public static DoctIntroFragment2 createInstance(String expertId,
			String hospDeptId, int orderType,String hospName) {
		DoctIntroFragment2 fragment = new DoctIntroFragment2();
		fragment.setExpertId(expertId);
		fragment.setHospDeptId(hospDeptId);
		fragment.setOrderType(orderType);
		fragment.setHospName(hospName);
		return fragment;
	}
	public String getHospName() {
		return hospName;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	ITaskResult<DepartmentDetailEntity> getDepartmentDetailResultListener = new ITaskResult<DepartmentDetailEntity>() {

		@Override
		public void onSuccess(DepartmentDetailEntity t) {
		
		}

		@Override
		public void onException(Exception e) {
			
		}
	};

	/**
	 * Runs when the asynchronous detail request finishes, possibly after the user has left the
	 * screen.
	 */
	ITaskResult<DoctorDetailEntity> getDoctorDetailResultListener = new ITaskResult<DoctorDetailEntity>() {
		@Override
		public void onSuccess(DoctorDetailEntity t) {
			// The fragment may be detached or its view destroyed by the time the result arrives,
			// and everything below needs both.
			if (getActivity() == null || getView() == null) {
				return;
			}
			doctorDetail = t;
			doctorDetail.getTeamList();
			// setView reads doctorDetail, so the assignment above must come first. The following
			// call requires the host to be DoctHomeActivity and passes it this doctor's rule.
			setView();
			((DoctHomeActivity) getActivity()).getOrderRule().setDoctRule(
					t.getDoctRule());

			// commitAllowingStateLoss lets the transaction go through even if the callback lands
			// after the fragment's state was saved, where commit would throw.
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(
					R.id.detailContainer,
					FragmentTab2.createInstance(expertId,
							doctorDetail.getHospDeptId(), shiftType,
							doctorDetail, hospName)).commitAllowingStateLoss();
		}

		@Override
		public void onException(Exception e) {
			if (getActivity() == null || getView() == null) {
				return;
			}
			// The toast reports that loading the doctor details failed, and the screen is still
			// built with placeholder header text.
			ToastUtils.show(getActivity(), "获取医生详情失败");
			setView();

			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			// doctorDetail is still null if the first load fails, so the department id falls back
			// to the one this fragment was created with.
			transaction.replace(
					R.id.detailContainer,
					FragmentTab2.createInstance(expertId,
							doctorDetail != null ? doctorDetail.getHospDeptId() : hospDeptId,
							shiftType, doctorDetail, hospName)).commitAllowingStateLoss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// imageLoader and mImageDecorator must exist before the task's callback calls setView,
		// which uses them for the photo.
		imageLoader = ImageLoader.getInstance(getActivity());
		mImageDecorator = ImageDecoratorUtils
				.getHeadPictureDecoratorSmallRectangle(getActivity());
		initView(view);
		// An empty hospDeptId is sent to the task as an empty literal. Any other value, including
		// null, is passed through as stored.
		if ("".equals(hospDeptId)) {
			new GetDoctorDetailInfoByExpertIdTask(getActivity(), expertId, "",
					getDoctorDetailResultListener).execute();
		} else {
			new GetDoctorDetailInfoByExpertIdTask(getActivity(), expertId,
					hospDeptId, getDoctorDetailResultListener).execute();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the system gets its fields back only through this bundle,
		// because the factories use setters rather than arguments.
		if (savedInstanceState != null) {
			expertId = savedInstanceState.getString("expertId");
			hospDeptId = savedInstanceState.getString("hospDeptId");
			shiftType = savedInstanceState.getInt("shiftType");
			hospName = savedInstanceState.getString("hospName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("expertId", expertId);
		outState.putString("hospDeptId", hospDeptId);
		outState.putInt("shiftType", shiftType);
		outState.putString("hospName", hospName);
	}

	/**
	 * Takes the views from the inflated root passed in by onViewCreated.
	 */
	private void initView(View view) {
		tab1 = (TextView) view.findViewById(R.id.tab1);
		tab2 = (TextView) view.findViewById(R.id.tab2);
		detailContainer = (LinearLayout) view
				.findViewById(R.id.detailContainer);

		mDoctName = (TextView) view.findViewById(R.id.doct_intro_name);
		mTechTitle = (TextView) view.findViewById(R.id.doct_intro_tech_title);
		mAcademicTitle = (TextView) view
				.findViewById(R.id.doct_intro_academic_title);
		mHospName = (TextView) view.findViewById(R.id.doct_intro_hosp_name);
		mDeptName = (TextView) view.findViewById(R.id.doct_intro_dept_name);
		mAvatar = (ImageView) view.findViewById(R.id.doct_intro_header);
		doctorBack = (ImageView) view.findViewById(R.id.doctorBack);
	}

	private void setView() {
		doctorBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		tab1.setText("医生简介");
		// A shiftType of 1 labels the second tab for same-day registration. Both 0 and every other
		// value get the appointment-registration label.
		if (shiftType == 0) {
			tab2.setText("预约挂号");
		} else if (shiftType == 1) {
			tab2.setText("今日挂号");
		} else {
			tab2.setText("预约挂号");
		}

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// The header starts from the placeholders "unknown doctor" and "unknown details", and each
		// part is replaced only when the entity value is non-null and non-empty. For example, tech
		// title "T" with academic title "A" gives "T | A", while a missing tech title with "A"
		// gives "未知详情 | A".
		String doctorName = "未知医生", doctorTechTitle = "未知详情";
		if (doctorDetail != null) {
			if (doctorDetail.getDoctName() != null
					&& !"".equals(doctorDetail.getDoctName())) {
				doctorName = doctorDetail.getDoctName();
			}
			if (doctorDetail.getDoctTechnicalTitle() != null
					&& !"".equals(doctorDetail.getDoctTechnicalTitle())) {
				doctorTechTitle = doctorDetail.getDoctTechnicalTitle();
			}
			if (doctorDetail.getDoctAcademicTitle() != null
					&& !"".equals(doctorDetail.getDoctAcademicTitle())) {
				doctorTechTitle += " | " + doctorDetail.getDoctAcademicTitle();
			}
			String doctorPhotoAddress = doctorDetail.getDoctPhotoAddr();
			if (doctorPhotoAddress != null && !"".equals(doctorPhotoAddress))
				imageLoader.displayImage(doctorPhotoAddress, mAvatar,
						mImageDecorator);
		}
		mDoctName.setText(doctorName);
		mTechTitle.setText(doctorTechTitle);

		// Tab 2 is marked as both current and previous, which matches the FragmentTab2 the
		// callbacks show right after this call.
		currentTab = R.id.tab2;
		currentTab_indicate = R.id.tab2_instruation;
		previousTab = R.id.tab2;
		previousTab_indicate = R.id.tab2_instruation;

		setTabBackground();

	}

	/**
	 * The previous tab is greyed out first and the current one is highlighted second. When both
	 * ids are equal, as after setView, the highlight wins.
	 */
	private void setTabBackground() {
		TextView preView = (TextView) getView().findViewById(previousTab);
		TextView preViewIndicate = (TextView) getView().findViewById(
				previousTab_indicate);
		TextView curView = (TextView) getView().findViewById(currentTab);
		TextView curViewIndicate = (TextView) getView().findViewById(
				currentTab_indicate);

		preView.setTextColor(getResources().getColor(R.color.gray));
		preViewIndicate.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		curView.setTextColor(getResources().getColor(R.color.action_bar_bg));
		curViewIndicate.setBackgroundColor(getResources().getColor(
				R.color.action_bar_bg));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View arg0) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Tab 1 always rebuilds FragmentTab1 from the current doctorDetail, even when it is
		// already shown.
		switch (arg0.getId()) {
		case R.id.tab1:
			transaction.replace(R.id.detailContainer,
					FragmentTab1.createInstance(doctorDetail)).commit();
			previousTab = currentTab;
			previousTab_indicate = currentTab_indicate;
			currentTab = arg0.getId();
			currentTab_indicate = R.id.tab1_instruation;

			break;
		case R.id.tab2:
			// Clicking the already selected tab 2 leaves its child fragment and the tab ids
			// untouched, so only the recolor below runs.
			if (currentTab != R.id.tab2) {
				transaction.replace(
						R.id.detailContainer,
						FragmentTab2.createInstance(expertId,
								doctorDetail != null ? doctorDetail.getHospDeptId() : hospDeptId,
								shiftType, doctorDetail, hospName)).commit();
				previousTab = currentTab;
				previousTab_indicate = currentTab_indicate;
				currentTab = arg0.getId();
				currentTab_indicate = R.id.tab2_instruation;
			}

			break;
		default:
			break;
		}
		setTabBackground();
	}

	/**
	 * shiftType 0 yields 1, and any other value yields 2. For example, shiftType 1 or 5 both
	 * return 2.
	 */
	protected int getOrderType() {
		return shiftType == 0 ? 1
				: shiftType == 1 ? 2
						: 2;
	}

	public String getHospDeptId() {
		return hospDeptId;
	}

	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setOrderType(int orderType) {
		this.shiftType = orderType;
	}

}
