/*
 * Fragment that lists the available surveys and opens the chosen one. onViewCreated finds the list
 * view and then runs SurveyTaskl, whose result arrives in getSurveyResultListener. A flag of "1"
 * or no items shows suLayout1 and hides suLayout2. Otherwise each item's title and url are copied
 * into two parallel lists, and a SimpleAdapter is built from the titles. A click on row n reads
 * entry n of both lists and starts DetailsSurveryActivity with them as the "text" and "url"
 * extras.
 */
package com.talvetor.palmHospital.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.SurveyTaskl;
import com.talvetor.server.entity.SurveyEntity;
import com.talvetor.server.entity.SurveyListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveryCenter extends RoboSherlockFragment implements
		AdapterView.OnItemClickListener {
	private BaseAdapter mMenuAdapter;
	private ListView mMenuList;
	private SurveyEntity entity;
	/**
	 * titlelist and titleurl stay index-aligned with each other and with the list rows, because
	 * all three are filled in the same loop.
	 */
	private List<String> titlelist=new ArrayList<String>();
	private List<String> titleurl=new ArrayList<String>();
	ITaskResult<SurveyEntity> getSurveyResultListener = new ITaskResult<SurveyEntity>() {
		@Override
		public void onSuccess(SurveyEntity result) {
			entity = result;
			// Flag "1" takes the same path as an empty result: only the first layout is shown and
			// no list is built.
			if (entity.getFlag().equals("1") ) {
				 LinearLayout  le1= (LinearLayout) getView().findViewById(R.id.suLayout1);
				 LinearLayout  le2= (LinearLayout) getView().findViewById(R.id.suLayout2);
				 LinearLayout le3=(LinearLayout) getView().findViewById(R.id.suLayout3);
				 le1.setVisibility(View.VISIBLE);
				 le2.setVisibility(View.GONE);
			}else{
				if (entity.getItems()==null || entity.getItems().isEmpty()) {
					LinearLayout  le1= (LinearLayout) getView().findViewById(R.id.suLayout1);
					 LinearLayout  le2= (LinearLayout) getView().findViewById(R.id.suLayout2);
					 LinearLayout le3=(LinearLayout) getView().findViewById(R.id.suLayout3);
					 le1.setVisibility(View.VISIBLE);
					 le2.setVisibility(View.GONE);
				}else{
					ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					List<SurveyListEntity> list=entity.getItems();
					for (SurveyListEntity surveyListEntity : list) {
						titlelist.add(surveyListEntity.getTitle());
						titleurl.add(surveyListEntity.getUrl());
						Map<String, Object> listItem = new HashMap<String, Object>();
						// Every row shows the same drawable; the from and to arrays map the two
						// keys by position onto the surveyImg and surveytext views.
						listItem.put("surveyImg", R.drawable.u67);
						listItem.put("surveytext", surveyListEntity.getTitle());
						listItems.add(listItem);
					}
					mMenuAdapter = new SimpleAdapter(getActivity(),listItems, 
							R.layout.survey_home_center_item,
							new String[] { "surveyImg", "surveytext" }, new int[] {
									R.id.surveyImg, R.id.surveytext });
					mMenuList.setAdapter(mMenuAdapter);
					// Row clicks are only wired once a non-empty item list has arrived.
					mMenuList.setOnItemClickListener(SurveryCenter.this);
			}
			}
		}

		@Override
		public void onException(Exception e) {
			// On failure only a toast is shown, and the list keeps no adapter.
			ToastUtils.show(getActivity(), "获取问卷调查失败");
		}
	};
	
	@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position; for example, the third row gives 2, which
				// opens titlelist.get(2) with titleurl.get(2).
				onDetailsSurvery(titlelist.get(arg2),titleurl.get(arg2));
			}
	private void onDetailsSurvery(String te,String ul) {
		Intent i = new Intent(getActivity(),
				DetailsSurveryActivity.class);
		i.putExtra("text", te);
		i.putExtra("url", ul);
		startActivity(i);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.survey_home_center, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		// initView runs before the task starts because the success callback needs mMenuList to
		// attach the adapter.
		new SurveyTaskl(getActivity(), getSurveyResultListener).execute();
		initControllers();
	}

	private void initView() {
		mMenuList = (ListView) getView().findViewById(R.id.surveyListMenu);
	}

	private void initControllers() {

	}
}
