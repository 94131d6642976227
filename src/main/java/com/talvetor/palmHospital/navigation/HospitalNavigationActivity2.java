/*
 * Shows the current hospital's name, level, address and introduction, all taken from the
 * application-wide hospital detail entity. Clicks lead to four places: a web map marker at the
 * hospital's coordinates, the visit-process screen, the indoor floor navigation screen, and a dial
 * popup for the hospital phone. The entity is read once in onCreate into a field, which the phone
 * case reuses, while the map case reads it again from the application. The action bar is wrapped
 * and then hidden, and both the navigationBack view and the action bar home button finish the
 * activity.
 */
package com.talvetor.palmHospital.navigation;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.WebActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ImageDecoratorUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.view.PopWindowDialog;
import com.talvetor.server.entity.HospitalDetailEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.navigation_activity2)
public class HospitalNavigationActivity2 extends BaseActivity implements
		View.OnClickListener {
	@Inject
	Application application;
	@InjectView(R.id.hospital_name)
	TextView hospName;
	@InjectView(R.id.hospital_type)
	TextView hospType;
	@InjectView(R.id.hospital_address)
	TextView hospAddress;
	@InjectView(R.id.info_title)
	TextView infoTitle;
	@InjectView(R.id.info_content)
	TextView infoContent;
	@InjectView(R.id.navigationBack)
	ImageView back;
	/**
	 * Set in setHospitalInfo during onCreate. The phone-call click reads it, so it is filled
	 * before any click can arrive.
	 */
	HospitalDetailEntity hospitalDetailEntity;
	private PopWindowDialog mPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the application already holds a non-null hospital detail entity, because every
		// getter below is called on it directly.
		setHospitalInfo();
		initActionBar();
	}

	private void initActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				"医院导航");
		actionBar.hide();
	}

	private void setHospitalInfo() {
		PalmHospitalApplication app = (PalmHospitalApplication) application;
		hospitalDetailEntity = app.getHospitalDetailEntity();
		hospName.setText(hospitalDetailEntity.getHospName());
		hospType.setText(hospitalDetailEntity.getHospLevel());
		hospAddress.setText(hospitalDetailEntity.getHospAddress());
		infoTitle.setText("医院简介");
		// Html.fromHtml collapses ordinary whitespace but keeps these seven non-breaking space
		// entities, so the first line of the introduction appears indented.
		String hospInfo = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ hospitalDetailEntity.getHospIntroduction();
		infoContent.setText(Html.fromHtml(hospInfo));
		ImageDecoratorUtils.getHeadPictureDecorator(this);

	}

	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			this.finish();
			break;
		case R.id.navigationBack:
			this.finish();
			break;
		case R.id.yydh:
			// Concatenating with an empty string turns the coordinate into text whatever its
			// numeric type. Latitude goes first in the location parameter, as "lat,lng".
			String longitude = ((((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospLongitude())) + "";
			String latitude = ((((PalmHospitalApplication) application)
					.getHospitalDetailEntity().getHospLatitude())) + "";
			String url = "http://api.map.baidu.com/marker?location="
					+ latitude + "," + longitude +
					"&title=示例中心&content=示例地址1号&output=html";
			Intent navigationIntent = WebActivity.createIntent(this, url, "地图导航");
			startActivity(navigationIntent);

			break;
		case R.id.jzlc:
			Intent intent = new Intent(this, JiuZhenProcessActivity.class);
			startActivity(intent);
			break;
		case R.id.yndt:
			Intent intent2 = new Intent(this, InternalNavigationActivity.class);
			startActivity(intent2);
			break;
		case R.id.bddh:
			// A null or empty phone number only shows a toast. Otherwise a single entry, prefixed
			// with a dial label, is handed to callPhone.
			String phoneNum = hospitalDetailEntity.getHospPhone();
			if (phoneNum != null && !"".equals(phoneNum)) {
				List<String> phoneNums = new ArrayList<String>();
				phoneNums.add("拨打" + phoneNum);
				callPhone(phoneNums);
			} else {
				ToastUtils.show(this, "电话号码为空");
			}
			break;

		}

	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNums
	 */
	private void callPhone(final List<String> phoneNums) {
		android.widget.AdapterView.OnItemClickListener itemListener = new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int which, long arg3) {
				// A tapped position at or past the entry count only dismisses the popup. A valid
				// position opens the dialer with a tel: URI built from the number in that entry's
				// text (without its dial label), then dismisses.
				if (which >= phoneNums.size()) {
					mPopWindow.disMiss();
				} else {
					String phoneNum = phoneNums.get(which);
					Intent intent = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:" + phoneNum.replace("拨打", "")));
					startActivity(intent);
					if (mPopWindow != null) {
						mPopWindow.disMiss();
					}
				}

			};

		};
		// The popup field is assigned before the listener is attached, so the dismiss calls inside
		// the listener always find it set.
		mPopWindow = new PopWindowDialog(this, new NavigationCallAdapter(this,
				true, phoneNums));
		mPopWindow.getListView().setOnItemClickListener(itemListener);

	}

}
