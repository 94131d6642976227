/*
 * Shows one plan image in a gallery, chosen by an index that arrives through the fragment
 * arguments along with screen measurements. instace packs those arguments. onCreateView only
 * inflates the layout and finds the gallery. onViewCreated reads the arguments, builds an adapter
 * around a one-image list, gives it the screen size, and attaches it. The adapter's data is
 * released in onDestroy.
 */
package com.talvetor.palmHospital.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.navigation.entry.Image;
import com.talvetor.palmHospital.navigation.entry.ScreenInfo;
import com.talvetor.palmHospital.view.MyGallery;
import com.talvetor.palmHospital.view.MyGalleryAdapter;
import com.talvetor.palmHospital.view.MyGalleryAdapter1;

import java.util.ArrayList;

public class PlanFragment extends RoboSherlockFragment {
	public static final String SCREEN_INFO = "screen_info";
	public static final String GRAGH_INDEX = "gragh_index";
	private MyGallery mHospitGallery;
	private MyGalleryAdapter mHospitalAdapter;
	
	private ScreenInfo mScreenInfo;
	private int mIndex;

	/**
	 * The index and screen info go into a Bundle because arguments survive fragment re-creation,
	 * while plain fields would be lost.
	 */
	public static Fragment instace(int index, ScreenInfo screenInfo) {
		Fragment f = new PlanFragment();
		Bundle b = new Bundle();
		b.putSerializable(SCREEN_INFO, screenInfo);
		b.putSerializable(GRAGH_INDEX, index);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.navigation_plangragh_fragment, container, false);
		mHospitGallery = (MyGallery) view.findViewById(R.id.hospitalGallery);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			mScreenInfo = (ScreenInfo) getArguments().get(SCREEN_INFO);
			mIndex = getArguments().getInt(GRAGH_INDEX);
		}
		// Index 0 uses MyGalleryAdapter1 and every other index uses MyGalleryAdapter; both receive
		// the same one-image list.
		if (mIndex == 0) {
			mHospitalAdapter = new MyGalleryAdapter1(getActivity(), getImagesList());
		}else {
			mHospitalAdapter = new MyGalleryAdapter(getActivity(), getImagesList());
		}
		mHospitalAdapter.setScreenWidthHeight(mScreenInfo.getWidth(), mScreenInfo.getHeight());
		// Passes the status bar and action bar heights together as one value: the vertical space
		// taken above the content.
		mHospitalAdapter.setStatusBarHeight(mScreenInfo.getStatusBarHeight() + mScreenInfo.getActionBarHeight());
		mHospitGallery.setVerticalFadingEdgeEnabled(false);
		mHospitGallery.setHorizontalFadingEdgeEnabled(false);
		mHospitGallery.setAdapter(mHospitalAdapter);
	}
	
	private ArrayList<Image> getImagesList() {
		ArrayList<Image> images = new ArrayList<Image>();
		Image image = getImage(mIndex);
		images.add(image);
		return images;
	}
	
	private Image getImage(int index) {
		Image image = new Image();
		image.setType(0);
		// Example: index 2 gives "floor2.jpg". Every image built here gets type 0.
		image.setBigImagePath("floor"+index+".jpg");
		return image;
	}

	public void onDestroyView() {
		super.onDestroyView();
		mHospitGallery.destroyDrawingCache();
		Log.d(getTag(), "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after onDestroyView in the fragment lifecycle. The adapter's data is cleaned and
		// the reference dropped so the fragment no longer holds it.
		mHospitalAdapter.cleanAdapterData();
		mHospitalAdapter = null;
		Log.d(getTag(), "onDestroy");
	}
}
