/*
 * Fragment that inflates the survey detail layout and, once the view exists, creates a
 * JavaScript-enabled WebView with a fixed address and appends it to the textLayout container.
 * initControllers looks views up through getView, so it has to run from onViewCreated or later.
 */
package com.talvetor.palmHospital.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.palm.shanghaihongfangzi.R;

public class DetailSurveryCenter extends RoboSherlockFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.survey_details_center, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initControllers();
	}

	private void initView() {
	}
	
	private void initControllers() {
		LinearLayout le=(LinearLayout)getView().findViewById(R.id.textLayout);
		WebView view = new WebView(getActivity());
		 view.getSettings().setJavaScriptEnabled(true);
		 view.loadUrl("http://www.baidu.com/");
		 // The container receives a new WebView each time the view is created.
		 le.addView(view);
		
	}

}
