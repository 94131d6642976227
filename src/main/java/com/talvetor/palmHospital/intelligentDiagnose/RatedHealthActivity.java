/*
 * Shows a list view filled from a list of maps through RatedHealthAdpater, under the same custom
 * action bar title as the organ picker.
 */
package com.talvetor.palmHospital.intelligentDiagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatedHealthActivity extends BaseFragmentActivity {

	private ListView listview;
	private RatedHealthAdpater myAdpater;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 加载标题栏
	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.zice);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// 加载标题栏
		configureActionBar();
	}

	private void initView() {
		setContentView(R.layout.health_listview);
		listview = (ListView) findViewById(R.id.ratedh_ealth_listview);
		
		// Each row's data is this map, keyed by name_tv and no_tv.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name_tv", "张三");
		map.put("no_tv", "13800000000");
		
		// The same map instance is added eight times, so all eight rows share one object, and a
		// change to it would show in every row.
		for (int i = 0; i < 8; i++) {
			list.add(map);
		}
		myAdpater = new RatedHealthAdpater(this, list);
		
		listview.setAdapter(myAdpater);
		
		// The listener body is empty, so tapping a row does nothing.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
			}
		});
		
	}
	
}
