/*
 * Holds one shared instance that wires up the map SDK. initManager sets up the engine and the
 * search service and must come first; initMapView then configures a map view against that engine,
 * and setMapCentralPod centers the view with a tappable marker. The instance itself receives the
 * SDK's general and search callbacks and forwards network, permission and POI results to whichever
 * listeners were last supplied, while other search results are dropped. releaseManager destroys
 * the engine.
 */
package com.talvetor.palmHospital.navigation.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;

public class MapManager implements MKGeneralListener, MKSearchListener {

	/**
	 * Inside this class, this nested interface hides the package-level class of the same name.
	 */
	public interface MapGeneralListener {
		public void onGenerNetState(int iError);
		public void onGenerPermissionState(int iError);
	}
	
	public interface MapOnSearchPoiListener {
		public void onGetSearchPois(MKPoiResult result, int type, int iError);
		public void onGetDetailSearchResult(int type, int iError);
	}
	
	private static final String strKey = "YOUR_MAP_API_KEY";
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final MapManager mapManager = new MapManager();
	
	private BMapManager mBMapManager = null;
	private MKSearch mMapSearch = null;
	/**
	 * Result of the last search init; getMapSearch retries init while it is false.
	 */
	private boolean mIsMapSearchOk = false;
	private MapGeneralListener mGeneralListener = null;
	private MapOnSearchPoiListener mSearchPoiListener=null;
	
	
	private MapController mMapController;
	private MapView mMapView;
	private ItemizedOverlay<OverlayItem> mOverlay;
	
	private MapManager() {
	}
	
	public static MapManager getInstance() {
		return mapManager;
	}
	
	public void initManager(Context context, MapGeneralListener listener) {
		// Reuses the engine held by the application if there is one; engine init uses the
		// application's key and runs only while the application's flag records no success, so
		// later calls skip it.
		PalmHospitalApplication app = (PalmHospitalApplication) context.getApplicationContext();
		mBMapManager = app.getMapManager();
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(app);
		}
		if (!app.getMapMangerInitResult()) {
			boolean ok = mBMapManager.init(app.getMapKey(), this);
			app.setMapMangerInitResult(ok);
		}
		
		mGeneralListener=listener;
		if (mMapSearch == null) {
			mMapSearch = new MKSearch();
		}
		// Search init runs on every call, even when the MKSearch instance already existed.
		mIsMapSearchOk = mMapSearch.init(mBMapManager, this);
	}
	
	public void releaseManager() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
	}
	
	/**
	 * Registers the listener with the engine set by initManager, so that method must run first;
	 * the map starts at zoom level 16 with clicks enabled.
	 */
	public void initMapView(MapView mapView,MKMapViewListener mapViewListener) {
		mMapView = mapView;
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);
		mapView.regMapViewListener(mBMapManager, mapViewListener);
		mMapView.showScaleControl(true);
	}
	
	/**
	 * Needs initMapView first for the view and controller. Each call adds a new overlay to the
	 * view without removing earlier ones, and mOverlay keeps only the latest.
	 */
	public void setMapCentralPod(GeoPoint point,Drawable markerDrawable,String tag) {
		initOverlay(point, markerDrawable, tag);
		mMapController.setCenter(point);
	}
	
	private void initOverlay(GeoPoint point,Drawable markerDrawable,String tag) {
		mOverlay = new CenterPoiOverlay(markerDrawable,mMapView);
		// The tag becomes the item title, which CenterPoiOverlay shows on tap; refresh redraws the
		// view with the new overlay.
		OverlayItem item = new OverlayItem(point, tag, "");
		item.setMarker(markerDrawable);
		mOverlay.addItem(item);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
	}
	
	public MKSearch getMapSearch(MapOnSearchPoiListener listener) {
		if (mMapSearch == null) {
			mMapSearch = new MKSearch();
			mIsMapSearchOk = mMapSearch.init(mBMapManager, this);
		}
		// A failed init is retried on each call until it succeeds.
		if (!mIsMapSearchOk) {
			mIsMapSearchOk = mMapSearch.init(mBMapManager, this);
		}
		// Replaces any earlier listener, so POI results go only to the latest caller.
		mSearchPoiListener=listener;
		return mMapSearch;
	}
	
	public Overlay getCenterOverlay() {
		return mOverlay;
	}
	
	/**
	 * Forwarded only when a general listener was passed to initManager.
	 */
	@Override
	public void onGetNetworkState(int iError) {
		if(null!=mGeneralListener) {
			mGeneralListener.onGenerNetState(iError);
		}
	}

	@Override
	public void onGetPermissionState(int iError) {
		if(null!=mGeneralListener) {
			mGeneralListener.onGenerPermissionState(iError);
		}
	}

	/**
	 * Address, bus, route, share and suggestion results are received but ignored.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		
	}
	
	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
		if(null!=mSearchPoiListener) {
			mSearchPoiListener.onGetDetailSearchResult(type, iError);
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		if(null!=mSearchPoiListener) {
			mSearchPoiListener.onGetSearchPois(result, type, iError);
		}
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

	}

	

}
