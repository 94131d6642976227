/*
 * Shows a map centred on the hospital taken from the application's HospitalDetailEntity. When the
 * load type extra is 1 it also shows nearby-search buttons that look up places around the
 * hospital. onCreate runs its steps in a fixed order: it sets up the MapManager singleton, reads
 * the entity, inflates the layout, sets up the MapView, then creates the MKSearch. A progress
 * dialog opened for map loading or a search is closed by onMapLoadFinish, by a search callback or
 * by an error callback. Activity lifecycle and saved-state calls are passed on to the MapView.
 */
package com.talvetor.palmHospital.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.WebActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.common.util.ProgressDialogUtils;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.navigation.map.MapManager;
import com.talvetor.palmHospital.navigation.map.MyPoiOverlay;
import com.talvetor.server.entity.HospitalDetailEntity;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class MapNavigationActivity extends BaseActivity implements
		MKMapViewListener, View.OnClickListener, MapManager.MapOnSearchPoiListener,
		MapManager.MapGeneralListener {

	/**
	 * Tag for every Log.e call in this activity.
	 */
	private final String TAG = getClass().getSimpleName();

	private MapView mMapView;
	@InjectView(R.id.daohang)
	private Button btnDaohang;

	/**
	 * Optional extra. When it is absent the value stays 0, which gives the map-navigation title,
	 * no visible search bar and no nearby search. The value 1 turns on nearby mode.
	 */
	@InjectExtra(value = "com.talvetor.palm.generalhospital.extra.MAP_LAOD_TYPE", optional = true)
	private int mMapLoadType;

	/*
	 * 周边搜索按钮板块
	 */
	private RelativeLayout mNearbySearchBar;

	/**
	 * 距离
	 */
	private final int SEARCH_DISTANCE = 1000;

	/**
	 * Shared singleton. After each search it also supplies the centre overlay that is added back.
	 */
	private MapManager mBMapManager = null;
	/**
	 * Created in initMapSearch with this activity as its listener. It is used for nearby searches
	 * and passed to MyPoiOverlay.
	 */
	private MKSearch mMapSearch = null;

	/**
	 * Read from the application in onCreate. getGeoPoint, initMapView and daohang2 use it without
	 * a null check, so it must be set before they run.
	 */
	private HospitalDetailEntity mHospitalDetailEntity = null;

	/**
	 * Stores the load type under the extra key that mMapLoadType is injected from.
	 */
	public static Intent getIntent(Activity callBackActivity, int mapLoadType) {
		Intent intent = new Intents.Builder(callBackActivity,
				MapNavigationActivity.class).mapLoadType(mapLoadType)
				.toIntent();
		return intent;
	}

	private void initView() {
		setContentView(R.layout.navigation_map_activity);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mNearbySearchBar = (RelativeLayout) this
				.findViewById(R.id.nearbySearchBar);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is set up before setContentView inflates the MapView, and the entity is read
		// before initMapView reads its coordinates and name.
		initMapManager();
		getHospitalDetailEntity();
		initView();
		initActionBar();
		initMapView();
		initMapSearch();

		initNearbySearchBar();
	}

	private void initMapManager() {
		// 初始化 BMapManager
		mBMapManager = MapManager.getInstance();
		mBMapManager.initManager(this, this);
	}

	private void initActionBar() {
		// Load type 1 gets the nearby title; every other value, including the default 0, gets the
		// map title.
		if (mMapLoadType == 1) {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					R.string.hospitalNearbyNavigation);
		} else {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					R.string.hospitalMapNavigation);
		}
	}

	private void getHospitalDetailEntity() {
		mHospitalDetailEntity = ((PalmHospitalApplication) getApplication())
				.getHospitalDetailEntity();

	}

	private void initMapView() {
		// The dialog stays open until onMapLoadFinish or one of the error callbacks closes it.
		ProgressDialogUtils.showProgressDialog(this,
				getResources().getString(R.string.loading_data_ing));
		mBMapManager.initMapView(mMapView, this);
		// Centres the map on the hospital and places a marker there labelled with the hospital
		// name.
		mBMapManager.setMapCentralPod(getGeoPoint(), getResources()
				.getDrawable(R.drawable.nav_turn_via_1),
				mHospitalDetailEntity.getHospName());
	}

	private void initMapSearch() {
		mMapSearch = mBMapManager.getMapSearch(this);
	}

	private GeoPoint getGeoPoint() {
		double cLon = 0.0;
		double cLat = 0.0;
		Log.e(TAG, "clon: " + mHospitalDetailEntity.getHospLongitude());
		Log.e(TAG, "clat: " + mHospitalDetailEntity.getHospLatitude());
		cLon = mHospitalDetailEntity.getHospLongitude();
		cLat = mHospitalDetailEntity.getHospLatitude();

		// GeoPoint takes whole microdegrees with latitude first. For example, latitude 30.5 and
		// longitude 114.25 become (30500000, 114250000). The int cast drops any fraction below one
		// microdegree.
		return new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
	}

	private void searchNearby(String keyString) {
		int searchResult = 0;
		// Only load type 1 searches. For any other type the call does nothing.
		switch (mMapLoadType) {
		case 1:
			// The returned code is only logged; the places found come back later through
			// onGetSearchPois. The search is centred on the hospital with radius SEARCH_DISTANCE.
			searchResult = mMapSearch.poiSearchNearBy(keyString,
					getGeoPoint(), SEARCH_DISTANCE);
			Log.e(TAG, "search result: " + searchResult);
			break;
		default:
			break;
		}
	}

	// 显示搜索按钮板块
	private void initNearbySearchBar() {
		if (mMapLoadType == 1) {
			// The bar is changed only in type 1; otherwise it keeps the visibility the layout
			// gives it.
			mNearbySearchBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		// The MapView is paused before the activity's own onPause and resumed before its onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		/**
		 * 在应用退出时，destroy地图
		 */
		mMapView.destroy();
		// The map is destroyed before the superclass tears the activity down.
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Ends this screen directly instead of running the default back handling.
		this.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map writes its state into the same bundle after the activity has saved its own.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {
		// 此事件无作用，也可删除
		Log.e(TAG, "onClickMapPoi");
	}

	@Override
	public void onGetCurrentMap(Bitmap b) {
		Log.e(TAG, "onGetCurrentMap");
	}

	@Override
	public void onMapAnimationFinish() {

	}

	@Override
	public void onMapLoadFinish() {
		Log.e(TAG, "Map Load Type: " + mMapLoadType);
		// Redraws the map once it has loaded and closes the dialog opened in initMapView.
		mMapView.refresh();
		ProgressDialogUtils.dismissPrgressDialog();
	}

	@Override
	public void onMapMoveFinish() {
		Log.e(TAG, "onMapMoveFinish");
	}

	@Override
	public void onClick(View v) {
		// Each search button opens a progress dialog, then searches with a keyword string from
		// resources.
		int id = v.getId();
		Resources res = getResources();
		if (id == R.id.durgStoreBtn) {
			ProgressDialogUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_data_ing));
			searchNearby(res.getString(R.string.map_navigotion_search_drug_store));
		} else if (id == R.id.bankSearchBtn) {
			ProgressDialogUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_data_ing));
			searchNearby(res.getString(R.string.map_navigotion_search_bank));
		} else if (id == R.id.hotelSearchBtn) {
			ProgressDialogUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_data_ing));
			searchNearby(res.getString(R.string.map_navigotion_search_hotel));
		} else if (id == R.id.gasStationSearchBtn) {
			ProgressDialogUtils.showProgressDialog(this,
					getResources().getString(R.string.loading_data_ing));
			searchNearby(res
					.getString(R.string.map_navigotion_search_gas_satition));
		}else if(id == R.id.daohang){
			// 导航按钮暂无操作
		} else {
			// The action-bar home button closes the activity.
			if (id == R.id.actionbar_home_btn) {
				finish();
				return;
			}
		}
	}

	/**
	 * 调用手机地图应用导航
	 * 
	 */
	public void daohang2() {
		try {
			// The geo URI takes latitude before longitude. For example, latitude 30.5, longitude
			// 114.25 and name N give "geo:30.5,114.25?q=N".
			String xd = String.valueOf(mHospitalDetailEntity.getHospLongitude());
			String yd = String.valueOf(mHospitalDetailEntity.getHospLatitude());
			String name = mHospitalDetailEntity.getHospName();

			// geo 协议，地图软件自动选择
			 Uri mUri = Uri.parse("geo:"+yd+","+xd+"?q="+name);
			 Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			 // If no app can handle the URI, startActivity throws; the catch then shows a toast.
			 startActivity(mIntent);
		} catch (Exception e) {
			ToastUtils.show(this, "导航失败R.string.map_navigation_no");
			return;
		}
	}

	public void daohang3(){
		String url = "http://api.map.baidu.com/marker?location=30.584572,114.26787&title=武汉同济医院&content=湖北省武汉市解放大道1095号&output=html";
		// Opens the fixed URL inside the app's WebActivity with the given title.
		Intent i = WebActivity.createIntent(this, url, "地图导航");
		startActivity(i);

	}
	
	
	public void daohang() {
		GeoPoint pt1 = null;
		GeoPoint pt2 = null;
		double mLat1 = 39.915; // 起点纬度
		double mLon1 = 116.404; // 起点经度
		double mLat2 = 32.032; // 终点位置纬度
		double mLon2 = 118.799; // 终点位置经度

		// 构建 导航参数 百度地图
		pt1 = new GeoPoint((int) (1E6 * mLat1), (int) (1E6 * mLon1));
		pt2 = new GeoPoint((int) (1E6 * mLat2), (int) (1E6 * mLon2));
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {
			// Hands the route to the external map app. The catch handles the case where that app
			// cannot navigate.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				// 更新app
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Lets the user get the latest map app after agreeing.
					BaiduMapNavigation.GetLatestBaiduMapApp(MapNavigationActivity.this);
				}
			});

			// 放弃更新app
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();

		}
	}

	/**
	 * MapOnSearchPoiListener callback 以坐标为中心搜索
	 * 
	 * @param res
	 * @param type
	 * @param iError
	 */
	@Override
	public void onGetSearchPois(MKPoiResult res, int type, int iError) {
		Log.e(TAG, "onGetPoiResult");
		// A search counts as successful only when iError is 0 and a result is present.
		if (iError == 0 && null != res) {
			// 显示搜索结果到地图
			if (res.getCurrentNumPois() > 0) {
				MyPoiOverlay poiOverlay = new MyPoiOverlay(this, mMapView,
						mMapSearch);
				poiOverlay.setData(res.getAllPoi());
				// Clears all overlays and then adds the centre overlay back, so the hospital
				// marker stays while earlier search results are removed.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(mBMapManager.getCenterOverlay());
				mMapView.getOverlays().add(poiOverlay);
				mMapView.refresh();
				ProgressDialogUtils.dismissPrgressDialog();
			} else if (res.getCityListNum() > 0) {
				// 当在设置的城市中未找到结果，但在其他城市找到结果时，回调建议检索城市列表
				String strInfo = getResources().getString(
						R.string.map_navigotion_toast_city_in);
				// Builds prefix + each city followed by a comma + suffix. For example, cities A
				// and B give prefix + "A,B," + suffix.
				for (int i = 0; i < res.getCityListNum(); i++) {
					strInfo += res.getCityListInfo(i).city;
					strInfo += ",";
				}
				strInfo += getResources().getString(
						R.string.map_navigotion_toast_city_hasresult);
				Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();

				ProgressDialogUtils.dismissPrgressDialog();
				return;
			} else {
				// With no places and no suggested cities, only the dialog is closed and the
				// overlays stay as they were.
				ProgressDialogUtils.dismissPrgressDialog();
			}
		} else {
			String info = getResources().getString(
					R.string.map_navigotion_toast_error);
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
			ProgressDialogUtils.dismissPrgressDialog();
		}
	}

	/**
	 * MapOnSearchPoiListener callback 若某个POI有详细信息则回调该方法
	 * 
	 * @param type
	 * @param iError
	 */
	@Override
	public void onGetDetailSearchResult(int type, int iError) {
		// Only a toast is shown for this callback; the map is not changed.
		if (iError != 0) {
			String info = getResources().getString(
					R.string.map_navigotion_toast_error);
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		} else {
			// 成功
			String info = getResources().getString(
					R.string.map_navigotion_toast_succeed);
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		}
		ProgressDialogUtils.dismissPrgressDialog();
	}

	/**
	 * MapGeneralListener callback 返回网络错误
	 * 
	 * @param iError
	 *            错误号
	 */
	@Override
	public void onGenerNetState(int iError) {
		// Codes 2 and 3 each show their own message. Any other code is only logged.
		if (iError == 2) {
			String info = getResources().getString(
					R.string.map_navigotion_toast_netfail);
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
		} else if (iError == 3) {
			String info = getResources().getString(
					R.string.map_navigotion_toast_check_error);
			Toast.makeText(this, info, Toast.LENGTH_LONG).show();
		}
		Log.e(TAG, "onGetNetworkState " + "iError: " + iError);
		ProgressDialogUtils.dismissPrgressDialog();
	}

	/**
	 * MapGeneralListener callback 返回权限错误
	 * 
	 * @param iError
	 *            错误号，300 为 key 授权错误
	 */
	@Override
	public void onGenerPermissionState(int iError) {
		if (iError == 300) {
			Log.e(TAG, "Error BaiduMap Key!");
		}
		Log.e(TAG, "onGetPermissionState " + "iError: " + iError);
		// The dialog is closed whatever the error code is.
		ProgressDialogUtils.dismissPrgressDialog();
	}
}
