/*
 * Holds one patient's waiting-queue status for a doctor: own and current sequence numbers, names,
 * state, predicted time, waiting and visited counts, room address and a time description, all kept
 * as strings. getEntityFromJson builds an instance by copying one JSON key into each field through
 * its setter. Unlike the other entities here, it is not Serializable.
 */
package com.talvetor.server.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDocEntity{
	
	/**
	 * Every field starts as "" so getters return an empty string, not null, for anything never
	 * set.
	 */
	private String mUserSeq="";
	private String mUserName="";
	private String mDeptName="";
	private String mDocName="";
	private String mDocCurrentSeq="";
	private String mState="";
	private String mPredictTime="";
	private String mWaitingNum="";
	private String mWaitingRoomAddress="";
   private String visitedNum="";
   private String mTimeDesc="";
   
   public String getmTimeDesc() {
      return mTimeDesc;
   }

   public void setmTimeDesc(String mTimeDesc) {
      this.mTimeDesc = mTimeDesc;
   }

   /**
    * getEntityFromJson fills this pair from the JSON key "visitedNum".
    */
   public String getVistedNum() {
      return visitedNum;
   }

   public void setVistedNum(String visitedNum) {
      this.visitedNum = visitedNum;
   }
	
	public String getUserSeq() {
		return mUserSeq;
	}

	public void setUserSeq(String userSeq) {
		this.mUserSeq = userSeq;
	}

	public String getUserName() {
		return mUserName;
	}



	public void setUserName(String userName) {
		this.mUserName = userName;
	}



	public String getDeptName() {
		return mDeptName;
	}



	public void setDeptName(String deptName) {
		this.mDeptName = deptName;
	}



	public String getDocName() {
		return mDocName;
	}



	public void setDocName(String docName) {
		this.mDocName = docName;
	}



	public String getDocCurrentSeq() {
		return mDocCurrentSeq;
	}



	public void setDocCurrentSeq(String docCurrentSeq) {
		this.mDocCurrentSeq = docCurrentSeq;
	}



	public String getState() {
		return mState;
	}



	public void setState(String state) {
		this.mState = state;
	}



	public String getPredictTime() {
		return mPredictTime;
	}



	public void setPredictTime(String predictTime) {
		this.mPredictTime = predictTime;
	}



	public String getWaitingNum() {
		return mWaitingNum;
	}



	public void setWaitingNum(String waitingNum) {
		this.mWaitingNum = waitingNum;
	}



	public String getWaitingRoomAddress() {
		return mWaitingRoomAddress;
	}



	public void setWaitingRoomAddress(String waitingRoomAddress) {
		this.mWaitingRoomAddress = waitingRoomAddress;
	}



	/**
	 * Only "doctorName" is read with getString, so it is the one required key: if it is missing,
	 * JSONException is thrown and no entity is returned. Every other key uses optString, which
	 * yields "" when the key is absent. Numeric values come back as text, so "waitingNum": 3 is
	 * stored as "3".
	 */
	public static WaitingDocEntity getEntityFromJson(JSONObject jsonObject) throws JSONException{
		WaitingDocEntity entity = new WaitingDocEntity();
		entity.setUserSeq(jsonObject.optString("mySeq"));
		entity.setUserName(jsonObject.optString("name"));
		entity.setDeptName(jsonObject.optString("deptName"));
		entity.setDocName(jsonObject.getString("doctorName"));
		entity.setDocCurrentSeq(jsonObject.optString("currentSeq"));
		entity.setState(jsonObject.optString("state"));
		entity.setPredictTime(jsonObject.optString("predictTime"));
		entity.setWaitingNum(jsonObject.optString("waitingNum"));
		entity.setWaitingRoomAddress(jsonObject.optString("waitingRoomAddress"));
      entity.setVistedNum(jsonObject.optString("visitedNum"));
      entity.setmTimeDesc(jsonObject.optString("timeDesc"));
		return entity;
	}
}
