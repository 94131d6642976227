/*
 * Checks whether the hospital_header_id string resource equals one fixed identifier; any other
 * value gives false.
 */
package com.talvetor.common.util;

import android.content.Context;

import com.talvetor.palm.shanghaihongfangzi.R;

public class HospitalUtils {
	public static boolean isShanghaiShiyuan(Context context){
		if("Shanghai_ShiYuan".equals(context.getString(R.string.hospital_header_id))){
			return true;
		}
		return false;
	}
}
