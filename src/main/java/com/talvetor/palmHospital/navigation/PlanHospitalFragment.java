/*
 * Shows one hospital floor-plan image in a gallery and turns taps on it into building navigation.
 * Taps arrive through onTouchClick, are shifted into image coordinates and matched against
 * buildings by the plan entity. A first tap on a building marks its center, and a tap while the
 * marker already sits on that center starts a navigation activity. A single department search
 * result is kept in shared preferences, restored when the view is created and shown in a bar that
 * either opens that department's floor or deletes the result.
 */
package com.talvetor.palmHospital.navigation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.Image;
import com.talvetor.palmHospital.navigation.entry.ScreenInfo;
import com.talvetor.palmHospital.view.MyGallery;
import com.talvetor.palmHospital.view.MyGalleryAdapter;
import com.talvetor.palmHospital.view.MyGalleryAdapter1;
import com.talvetor.palmHospital.view.MyImageView;
import com.sromku.polygon.Point;

import java.util.ArrayList;
import java.util.List;

public class PlanHospitalFragment extends RoboSherlockFragment implements
		MyGallery.OnTouchClickListener {

	/**
	 * Argument keys; instace stores the screen info under the first and an image index of 0 under
	 * the second.
	 */
	public static final String SCREEN_INFO = "screen_info";
	public static final String GRAGH_INDEX = "gragh_index";

	private ScreenInfo mScreenInfo;

	private MyGalleryAdapter mHospitalAdapter;
	private MyGallery mHospitGallery;
	/**
	 * Image index from the arguments: 0 picks MyGalleryAdapter1 and the file floor0.jpg, while any
	 * other value N picks MyGalleryAdapter and floorN.jpg.
	 */
	private int mIndex;
	private PlanEntity mPlanEntity;
	private View mItemSearchResult;
	private TextView mTextDeptName;
	private TextView mTextFloorName;
	private View mBtnDelete;
	/**
	 * Current search result; null hides the result bar, and the bar's click handler relies on it
	 * being set.
	 */
	private PlanEntity.Dept mSearchDept;

	public static Fragment instace(ScreenInfo screenInfo) {
		PlanHospitalFragment fragment = new PlanHospitalFragment();
		Bundle args = new Bundle();
		args.putSerializable(SCREEN_INFO, screenInfo);
		args.putSerializable(GRAGH_INDEX, 0);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.navigation_plangragh_hospital_fragment, container,
				false);
		mHospitGallery = (MyGallery) rootView.findViewById(R.id.hospitalGallery);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPlanEntity = PlanFactory.getInstance(getActivity());

		// mScreenInfo is read only here and is used below without a check, so the fragment needs
		// arguments carrying a screen info, as instace supplies.
		if (getArguments() != null) {
			mScreenInfo = (ScreenInfo) getArguments().get(SCREEN_INFO);
			mIndex = getArguments().getInt(GRAGH_INDEX);
		}

		if (mIndex == 0) {
			mHospitalAdapter = new MyGalleryAdapter1(getActivity(),
					getImagesList());
		} else {
			mHospitalAdapter = new MyGalleryAdapter(getActivity(),
					getImagesList());
		}
		
		mHospitalAdapter.setScreenWidthHeight(mScreenInfo.getWidth(),
				mScreenInfo.getHeight());
		// The adapter gets the status bar height and the action bar height summed into one top
		// offset.
		mHospitalAdapter.setStatusBarHeight(mScreenInfo.getStatusBarHeight()
				+ mScreenInfo.getActionBarHeight());
		mHospitGallery.setVerticalFadingEdgeEnabled(false);
		mHospitGallery.setHorizontalFadingEdgeEnabled(false);
		mHospitGallery.setAdapter(mHospitalAdapter);
		mHospitGallery.setOnTouchClickListener(this);

		mItemSearchResult = view.findViewById(R.id.itemSearchResult);
		// Reachable only while the bar is visible, which updateSearchResult allows only when
		// mSearchDept is set; it opens navigation for the building that owns the department's
		// floor and passes the department name.
		mItemSearchResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlanEntity.Building building = mSearchDept.getFloor()
						.getParent();
				startActivity(FloorsNavigationActivity.createIntent(
						getActivity(), building, mSearchDept.getName()));
			}
		});

		mBtnDelete = view.findViewById(R.id.btnDelete);
		mTextDeptName = (TextView) view.findViewById(R.id.textDept);
		mTextFloorName = (TextView) view.findViewById(R.id.textFloorName);
		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSearchResult();
			}
		});

		// Restoring before updating lets a result saved in an earlier session show at once.
		initSearchResult();
		updateSearchResult();
	}

	/**
	 * Clears the whole preferences file, not just the two keys, then hides the bar.
	 */
	private void deleteSearchResult() {
		SharedPreferences searchInfo = getActivity().getSharedPreferences(
				"plan_search_result", 0);
		searchInfo.edit().clear().commit();
		mSearchDept = null;
		updateSearchResult();
	}

	/**
	 * Looks the department up again by its name and floor name, so the stored and shown department
	 * comes from this fragment's plan entity; callers must run updateSearchResult afterwards.
	 */
	private void saveSearchResult(PlanEntity.Dept dept) {
		mSearchDept = mPlanEntity.searchDeptByName(dept.getName(), dept
				.getFloor().getName());
		SharedPreferences searchInfo = getActivity().getSharedPreferences(
				"plan_search_result", 0);
		SharedPreferences.Editor editor = searchInfo.edit();
		editor.putString("dept-name", mSearchDept.getName());
		editor.putString("floor-name", mSearchDept.getFloor().getName());
		editor.commit();
	}

	/**
	 * Restores only when both keys are present; otherwise mSearchDept keeps its current value.
	 */
	private void initSearchResult() {
		SharedPreferences searchInfo = getActivity().getSharedPreferences(
				"plan_search_result", 0);

		String deptName = searchInfo.getString("dept-name", null);
		String floorName = searchInfo.getString("floor-name", null);
		if (deptName != null && floorName != null) {
			mSearchDept = mPlanEntity.searchDeptByName(deptName, floorName);
		}
	}

	private void updateSearchResult() {
		if (mSearchDept == null) {
			mItemSearchResult.setVisibility(View.GONE);
		} else {
			mItemSearchResult.setVisibility(View.VISIBLE);
			mTextDeptName.setText(mSearchDept.getName());
			// The second text shows the department's description, not its floor name.
			mTextFloorName.setText(mSearchDept.getDescription());
		}
	}

	private ArrayList<Image> getImagesList() {
		ArrayList<Image> images = new ArrayList<Image>();

		Image image = getImage(mIndex);

		images.add(image);

		return images;
	}

	/**
	 * Builds a type-0 image whose path is "floor" + index + ".jpg", so index 0 gives floor0.jpg.
	 */
	private Image getImage(int index) {
		Image location = new Image();
		location.setType(0);
		location.setBigImagePath("floor" + index + ".jpg");
		return location;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mHospitGallery.destroyDrawingCache();

		Log.d(getTag(), "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter is cleaned and dropped here, after onDestroyView has already cleared the
		// gallery's drawing cache.
		mHospitalAdapter.cleanAdapterData();
		mHospitalAdapter = null;

		Log.d(getTag(), "onDestroy");
	}

	@Override
	public void onTouchClick(View v, MotionEvent event) {
		if (v instanceof MyImageView) {
			MyImageView miv = (MyImageView) v;
			// Shifts the event by gallery scroll minus view position, so scrollX 100 with left 40
			// adds 60 to x, and hit testing then works in the image's coordinates; the shift is
			// undone at the end so the caller gets the event back unchanged.
			float offsetX = mHospitGallery.getScrollX() - miv.getLeft();
			float offsetY = mHospitGallery.getScrollY() - miv.getTop();
			event.offsetLocation(offsetX, offsetY);
			List<PlanEntity.Building> items = mPlanEntity.getTouchBuildings(
					miv, event);
			if (items != null && items.size() > 0) {
				Point pt = mPlanEntity.getCenterPoint(items.get(0));
				// Only the first hit building's center is checked: if the marker already sits
				// there, this is a second tap and navigation starts; otherwise the marker moves
				// there and the view redraws.
				if (pt.x == miv.getPointX() && pt.y == miv.getPointY()) {
					onItemClick(v, items);
				} else {
					miv.setPointDrawable(R.drawable.icon_navi_plan_gcoding);
					miv.setPointPosition(pt.x, pt.y);
					miv.invalidate();
				}
			}
			event.offsetLocation(-offsetX, -offsetY);
		}
	}

	/**
	 * Marks the building's center on the first gallery child when that child is an image view and
	 * the center is known, then stores the department as the search result and shows it.
	 */
	public void indicatorBuilding(PlanEntity.Building building, PlanEntity.Dept dept) {
		View v = mHospitGallery.getChildAt(0);
		if (v != null && v instanceof MyImageView) {
			MyImageView miv = (MyImageView) v;
			Point pt = mPlanEntity.getCenterPoint(building.name);

			if (pt != null) {
				miv.setPointDrawable(R.drawable.icon_navi_plan_gcoding);
				miv.setPointPosition(pt.x, pt.y);

				miv.invalidate();
			}
		}
		
		saveSearchResult(dept);
		updateSearchResult();
	}

	/**
	 * One building opens its floor navigation directly; several buildings open the area navigation
	 * with their names in hit order.
	 */
	private void onItemClick(View v, List<PlanEntity.Building> buildings) {
		if (buildings.size() == 1) {
			PlanEntity.Building building =  buildings.get(0);
			startActivity(FloorsNavigationActivity.createIntent(getActivity(), building));
		} else {
			String[] buildNames = new String[buildings.size()];
			int index = 0;
			for (PlanEntity.Building building : buildings) {
				buildNames[index++] = building.name;
			}
			startActivity(AreaFloorsNavigationActivity.createIntent(
					getActivity(), buildNames));
		}
	}

}
