/*
 * Shows one guide page: createInstance stores an image resource id and a color resource id in the
 * fragment's arguments, and onViewCreated reads them back to set the image and the layout's
 * background color.
 */
package com.talvetor.palmHospital.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetor.palm.shanghaihongfangzi.R;

public class GuideFragment extends Fragment {

	private static final String IMG = "img";
	private static final String BG_COLOR = "bg_color";

	/**
	 * Arguments are used instead of constructor parameters because the framework rebuilds
	 * fragments through the empty constructor and restores only the arguments bundle.
	 */
	public static GuideFragment createInstance(final int imgRes,
			final int bgRes) {
		final GuideFragment f = new GuideFragment();

		final Bundle args = new Bundle();
		args.putInt(IMG, imgRes);
		args.putInt(BG_COLOR, bgRes);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide, null);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final int imgRes = getArguments().getInt(IMG);
		final int bgRes = getArguments().getInt(BG_COLOR);

		final ImageView imgView = (ImageView) view.findViewById(R.id.img);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.layout);

		imgView.setImageResource(imgRes);
		// bgRes is a color resource id, not a color value, so getColor resolves it first.
		layout.setBackgroundColor(getResources().getColor(bgRes));
	}
}
