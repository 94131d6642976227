/*
 * Stand-in for com.baidu.mapapi.search.MKSearch of the Baidu Map SDK v2.3.0. The SDK sends searches
 * to Baidu's POI service; the stand-in has no POI data, so a well-formed search is accepted (0) and
 * answered on the main thread with "no result" (error 100, MKEvent.ERROR_RESULT_NOT_FOUND, null
 * result); an ill-formed one, or one before init, is refused with -1 and no callback.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	public static final int TYPE_POI_DETAIL = 52;
	/** MKEvent.ERROR_RESULT_NOT_FOUND */
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public MKSearch() {
	}

	/** Binds the search to a map manager and a listener; false if either is missing. */
	public boolean init(BMapManager bMapManager, MKSearchListener searchListener) {
		if (bMapManager == null || searchListener == null) {
			return false;
		}
		manager = bMapManager;
		listener = searchListener;
		return true;
	}

	/** Searches keyword within radius metres of pt; 0 when the search was sent, -1 otherwise. */
	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		if (manager == null || listener == null || key == null || key.trim().length() == 0
				|| pt == null || radius <= 0) {
			return -1;
		}
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/** Asks for the details of POI uid; 0 when the search was sent, -1 otherwise. */
	public int poiDetailSearch(String uid) {
		if (manager == null || listener == null || uid == null || uid.length() == 0) {
			return -1;
		}
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiDetailSearchResult(TYPE_POI_DETAIL, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
