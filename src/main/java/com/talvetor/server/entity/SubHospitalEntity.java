/*
 * Holds a hospital's flag and name, filled either through setters or by getEntityFromJson from the
 * JSON keys "hospitalFlag" and "hospitalName".
 */
package com.talvetor.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubHospitalEntity implements Serializable{
	/**
	 * Both fields start as empty strings, so a freshly created entity returns "" rather than null.
	 */
	private String mHospitalMark="";
   private String mHospitalNameString="";
	public String getHospitalName() {
		return mHospitalNameString;
	}

	public void setHospitalName(String hospitalName) {
      this.mHospitalNameString = hospitalName;
	}
	public String getHospitalMark() {
		return mHospitalMark;
	}

	public void setHospitalMark(String hospitalMark) {
      this.mHospitalMark = hospitalMark;
	}

   /**
    * getString throws JSONException when either key is absent, so a partly filled entity is never
    * returned.
    */
   public static SubHospitalEntity getEntityFromJson(JSONObject jsonObject) throws JSONException {
      SubHospitalEntity entity = new SubHospitalEntity();
      entity.setHospitalMark(jsonObject.getString("hospitalFlag"));
      entity.setHospitalName(jsonObject.getString("hospitalName"));
      return entity;
   }
}
