/*
 * Holds a doctor's waiting-queue status: department, doctor name, current sequence, state, waiting
 * count, waiting-room address and a time description. getEntityFromJson fills one from a JSON
 * object. Every field starts as an empty string, so a field the parser leaves alone reads ""
 * rather than null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DocWaitingEntity implements Serializable {
  private static final long serialVersionUID = 1L;
  private String mDeptName = "";
  private String mDocName = "";
  private String mDocCurrentSeq = "";
  private String mState = "";
  private String mWaitingNum = "";
  private String mWaitingRoomAddress = "";
  private String timeDesc = "";

  /**
   * deptName, expertName and timeDesc are optional, and a missing or JSON-null key keeps the ""
   * default. currentSeq, state, waitingNum and address are read with getString, which throws
   * JSONException if the key is absent, so no entity is returned in that case.
   */
  public static DocWaitingEntity getEntityFromJson(JSONObject obj)
      throws JSONException {

    DocWaitingEntity entity = new DocWaitingEntity();
    if (!obj.isNull("deptName")) {
      entity.setDeptName(obj.getString("deptName"));
    }
    if (!obj.isNull("expertName")) {
      entity.setDocName(obj.getString("expertName"));
    }
    if (!obj.isNull("timeDesc")) {
      entity.setTimeDesc(obj.getString("timeDesc"));
    }
    // JSON keys do not match field names one to one: expertName fills docName above, and address
    // fills the waiting-room address below.
    entity.setDocCurrentSeq(obj.getString("currentSeq"));
    entity.setState(obj.getString("state"));
    entity.setWaitingNum(obj.getString("waitingNum"));
    entity.setWaitingRoomAddress(obj.getString("address"));

    return entity;
  }

  public String getTimeDesc() {
    return timeDesc;
  }

  public void setTimeDesc(String timeDesc) {
    this.timeDesc = timeDesc;
  }

  public String getDeptName() {
    return mDeptName;
  }

  public void setDeptName(String deptName) {
    mDeptName = deptName;
  }

  public String getDocName() {
    return mDocName;
  }

  public void setDocName(String docName) {
    mDocName = docName;
  }

  public String getDocCurrentSeq() {
    return mDocCurrentSeq;
  }

  public void setDocCurrentSeq(String docCurrentSeq) {
    mDocCurrentSeq = docCurrentSeq;
  }

  public String getState() {
    return mState;
  }

  public void setState(String state) {
    mState = state;
  }

  public String getWaitingNum() {
    return mWaitingNum;
  }

  public void setWaitingNum(String waitingNum) {
    mWaitingNum = waitingNum;
  }

  public String getWaitingRoomAddress() {
    return mWaitingRoomAddress;
  }

  public void setWaitingRoomAddress(String waitingRoomAddress) {
    mWaitingRoomAddress = waitingRoomAddress;
  }

}
