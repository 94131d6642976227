/*
 * Shows a doctor's header (name, titles and photo) over two tabs whose content is a child fragment
 * in detailContainer, opening on the introduction tab. onViewCreated looks up the views and starts
 * GetDoctorDetailInfoByExpertIdTask. The listener keeps the result, fills the header through
 * setView, gives the doctor rule to the host DoctHomeActivity3, and shows FragmentTab1. Clicking
 * the second tab swaps in FragmentTab3, and the tracked current and previous tab ids drive
 * setTabBackground's recoloring. expertId, hospDeptId and shiftType come from createInstance and
 * are carried across recreation in the saved-state bundle.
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

public class DoctIntroFragment3 extends RoboSherlockFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	String expertId;
	String hospDeptId;
	/**
	 * Chooses the second tab's label in setView and is mapped to an order code by getOrderType.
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
	 * These hold view ids of the selected and previously selected tab and indicator. They are 0
	 * until setView assigns them, and setTabBackground is only reached afterwards.
	 */
	int currentTab = 0;
	int currentTab_indicate = 0;

	int previousTab = 0;
	int previousTab_indicate = 0;


	/**
	 * Values go in through setters rather than fragment arguments, so onSaveInstanceState is what
	 * keeps them when the system recreates the fragment.
	 */
	public static DoctIntroFragment3 createInstance(String expertId,
			String hospDeptId, int orderType) {
		DoctIntroFragment3 fragment = new DoctIntroFragment3();
		fragment.setExpertId(expertId);
		fragment.setHospDeptId(hospDeptId);
		fragment.setOrderType(orderType);
		return fragment;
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
	 * Called once the asynchronous detail request completes, which may be after the fragment has
	 * gone.
	 */
	ITaskResult<DoctorDetailEntity> getDoctorDetailResultListener = new ITaskResult<DoctorDetailEntity>() {
		@Override
		public void onSuccess(DoctorDetailEntity t) {
			// Returns early when the fragment is detached or its view is gone, because the steps
			// below need both.
			if (getActivity() == null || getView() == null) {
				return;
			}
			doctorDetail = t;
			// setView depends on doctorDetail being assigned first. The next statement requires
			// the host to be DoctHomeActivity3 and hands it the doctor's rule.
			setView();
			((DoctHomeActivity3) getActivity()).getOrderRule().setDoctRule(
					t.getDoctRule());

			// commitAllowingStateLoss avoids the exception commit throws if this result arrives
			// after the state was saved.
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.detailContainer,
					FragmentTab1.createInstance(doctorDetail)).commitAllowingStateLoss();
		}

		@Override
		public void onException(Exception e) {
			if (getActivity() == null || getView() == null) {
				return;
			}
			// The toast reports a failed detail load. The header then falls back to placeholders,
			// and FragmentTab1 receives a null detail if nothing was loaded before.
			ToastUtils.show(getActivity(), "获取医生详情失败");
			setView();

			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.detailContainer,
					FragmentTab1.createInstance(doctorDetail)).commitAllowingStateLoss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The image loader and decorator must be ready before a callback reaches setView, which
		// uses them for the photo.
		imageLoader = ImageLoader.getInstance(getActivity());
		mImageDecorator = ImageDecoratorUtils
				.getHeadPictureDecoratorSmallRectangle(getActivity());
		initView(view);

		// hospDeptId is passed as stored, whether it is empty or null.
		new GetDoctorDetailInfoByExpertIdTask(getActivity(), expertId,
				hospDeptId, getDoctorDetailResultListener).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the fields under the same keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			expertId = savedInstanceState.getString("expertId");
			hospDeptId = savedInstanceState.getString("hospDeptId");
			shiftType = savedInstanceState.getInt("shiftType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("expertId", expertId);
		outState.putString("hospDeptId", hospDeptId);
		outState.putInt("shiftType", shiftType);
	}

	/**
	 * Looks the views up in the root just inflated by onCreateView.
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
		doctorBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}});
		tab1.setText("医生简介");
		// A shiftType of 1 labels tab 2 for same-day registration, while 0 and every other value
		// use the appointment label.
		if (shiftType == 0) {
			tab2.setText("预约挂号");
		} else if (shiftType == 1) {
			tab2.setText("今日挂号");
		}else{
			tab2.setText("预约挂号");
		}

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// Placeholders reading "unknown doctor" and "unknown details" are replaced only by
		// non-null, non-empty entity values. An academic title is appended after " | ", so tech
		// "T" with academic "A" shows "T | A".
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

		// Tab 1 is marked as both current and previous, in line with the FragmentTab1 each
		// callback shows right after this.
		currentTab = R.id.tab1;
		currentTab_indicate = R.id.tab1_instruation;
		previousTab = R.id.tab1;
		previousTab_indicate = R.id.tab1_instruation;
		
		setTabBackground();

	}
	/**
	 * The previous tab is greyed out before the current tab is highlighted, so equal ids, as after
	 * setView, end up highlighted.
	 */
	private void setTabBackground() {
		TextView preView = (TextView)getView().findViewById(previousTab);
		TextView preViewIndicate = (TextView)getView().findViewById(previousTab_indicate);
		TextView curView = (TextView)getView().findViewById(currentTab);
		TextView curViewIndicate = (TextView)getView().findViewById(currentTab_indicate);
		
		preView.setTextColor(getResources().getColor(R.color.gray));
		preViewIndicate.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		curView.setTextColor(getResources().getColor(R.color.action_bar_bg));
		curViewIndicate.setBackgroundColor(getResources().getColor(R.color.action_bar_bg));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View arg0) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		// Tab 1 always rebuilds FragmentTab1. Tab 2 builds FragmentTab3 with the department id
		// this fragment was created with, not the one in doctorDetail.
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
			// A repeat click on the selected tab 2 changes neither the child fragment nor the ids,
			// so only the recolor runs.
			if(currentTab != R.id.tab2){
				transaction.replace(
						R.id.detailContainer,
						FragmentTab3.createInstance(expertId,
								hospDeptId, shiftType, doctorDetail)).commit();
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
	 * shiftType 0 gives 1, and every other value gives 2. For example, both 1 and 7 return 2.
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
