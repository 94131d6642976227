package com.talvetor.palmHospital.navigation.map;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.talvetor.common.util.ProgressDialogUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * The POIs of a nearby search on the hospital map. Tapping a POI that has details asks the search
 * for them; the answer arrives in the search listener's onGetPoiDetailSearchResult, which closes
 * the progress dialog opened here. Tapping any other POI shows its name and address.
 */
public class MyPoiOverlay extends PoiOverlay {

	private final Activity mActivity;
	private final MKSearch mSearch;

	public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		mActivity = activity;
		mSearch = search;
	}

	@Override
	protected boolean onTap(int index) {
		super.onTap(index);
		MKPoiInfo info = getPoi(index);
		if (info.hasCaterDetails && mSearch != null) {
			ProgressDialogUtils.showProgressDialog(mActivity, mActivity
					.getResources().getString(R.string.loading_data_ing));
			// A search that was not sent gets no callback, so its dialog is closed here.
			if (mSearch.poiDetailSearch(info.uid) != 0) {
				ProgressDialogUtils.dismissPrgressDialog();
				Toast.makeText(mActivity, describe(info), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mActivity, describe(info), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private static String describe(MKPoiInfo info) {
		String text = info.name == null ? "" : info.name;
		if (info.address != null && info.address.length() > 0) {
			text += "\n" + info.address;
		}
		return text;
	}
}
