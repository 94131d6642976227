/*
 * Provides one shared PlanEntity, parsed lazily from a UTF-8 JSON asset, with an embedded JSON
 * plan as the fallback when the asset can't be read. getInstance caches the first successful
 * parse. If parsing throws, it returns null and tries again on the next call.
 */
package com.talvetor.palmHospital.navigation;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanFactory {
	/**
	 * Fallback plan in the same JSON shape that PlanEntity.fromJson reads. It is used only when
	 * the asset can't be opened or read.
	 */
	private static final String PLAN_JSON_STR = "{\"height\":1850,\"width\":3110,\"buildings\":[{\"position\":[1825,437,2183,437,2183,530,1825,530],\"centerY\":484,\"centerX\":1985,\"description\":\"耳鼻喉咽-头颈外科、妇产科病区、ICU\",\"name\":\"2号楼\",\"floors\":[{\"name\":\"1F\",\"description\":\"商务中心\",\"depts\":[ ]},{\"name\":\"2F\",\"description\":\"第二临床学院\",\"depts\":[ {\"name\":\"第二临床学院\"}]},	{\"name\":\"3F\",\"description\":\"重症监护病房\",\"depts\":[ {\"name\":\"重症监护病房\"}]},	{\"name\":\"4F\",\"description\":\"口腔颌面外科Ⅰ病区\",\"depts\":[ {\"name\":\"口腔颌面外科Ⅰ病区\"}]},{\"name\":\"5F\",\"description\":\"口腔颌面外科Ⅱ病区\",\"depts\":[ {\"name\":\"口腔颌面外科Ⅱ病区\"}]}]}]}";

	private static PlanEntity mInstance;

	public static PlanEntity getInstance(Context context) {
		if (mInstance == null) {
			try {
				mInstance = PlanEntity.fromJson(new JSONObject(initPlanInfo(context)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}
	
	public static String toJSonString(Context context) {
		
		try {
			JSONObject json = getInstance(context).toJson();
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Null means serialization failed.
		return null;
	}
	
	public static String initPlanInfo(Context context) {
		String CFG_NAME = "plan_info_utf8.txt";
		String result = "";
		InputStream is = null;
		try {
			is = context.getAssets().open(CFG_NAME);
			int size = is.available();
			byte[] buffer = new byte[size];
			int rd = is.read(buffer);
			// Decodes only the bytes actually read, as counted by rd.
			result = new String(buffer, 0, rd, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// On an IO failure the embedded plan is returned instead; the finally block still runs
			// before the method returns.
			return PLAN_JSON_STR;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}
