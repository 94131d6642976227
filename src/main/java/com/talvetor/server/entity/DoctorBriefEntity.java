/*
 * Serializable summary of one doctor for listing. It holds the ids and names of the doctor,
 * department and hospital, the doctor's titles, photo, honours and favourite id, and a list of
 * ShiftTable schedules, plus booking-slot availability. Slot status uses the static codes
 * CAN_DATE, CANNOT_DATE and FULL_DATE. A new entity starts with status CAN_DATE, day status
 * CANNOT_DATE, no slots and a count of 0. All fields are plain getter and setter pairs with no
 * links between them.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorBriefEntity implements Serializable {

  private static final long serialVersionUID = 8184406723403782061L;
  // 医生Id
  private String doctId;
  private String doctName;
  // 医生行政职称
  private String doctTechnicalTitle;
  // 科室Id
  private String hospDeptId;
  private String hospDeptName;
  // 医院Id
  private String hospId;
  private String hospName;
  // 医生学术头衔
  private String doctAcademicTitle;
  // 医生头像
  private String doctPhotoAddr;
  // 近日排班信息
  private List<ShiftTable> schedules;
  // 医生所获荣誉
  private String doctFeature;
  private String favoritesId;

  /**
   * 是否有号源
   */
  private boolean mIsHaveHaoYuan = false;
  /**
   * Independent of mIsHaveHaoYuan: setHaoYuanNum does not change the boolean, and setHasHaoYuan
   * does not change the count, so the two can disagree unless both are set.
   */
  private int mHaoYuanNum = 0;

  /**
   * 号源状态
   */
  private int mHaoYuanStatus = CAN_DATE;

  /**
   * The instance field initializers above read these codes. Class initialization runs before any
   * object is built, so each new entity sees 1, 0 and 2.
   */
  public static int CAN_DATE = 1;
  public static int CANNOT_DATE = 0;
  public static int FULL_DATE = 2;

  /**
   * 根据当前日期获取的号源状态，
   */
  private int mHaoYuanStatusForDay = CANNOT_DATE;

  public String getDoctId() {
    return doctId;
  }

  public void setDoctId(String doctId) {
    this.doctId = doctId;
  }

  public String getDoctName() {
    return doctName;
  }

  public void setDoctName(String doctName) {
    this.doctName = doctName;
  }

  public String getDoctTechnicalTitle() {
    return doctTechnicalTitle;
  }

  public void setDoctTechnicalTitle(String doctTechnicalTitle) {
    this.doctTechnicalTitle = doctTechnicalTitle;
  }

  public String getHospDeptId() {
    return hospDeptId;
  }

  public void setHospDeptId(String hospDeptId) {
    this.hospDeptId = hospDeptId;
  }

  public String getHospDeptName() {
    return hospDeptName;
  }

  public void setHospDeptName(String hospDeptName) {
    this.hospDeptName = hospDeptName;
  }

  public String getHospId() {
    return hospId;
  }

  public void setHospId(String hospId) {
    this.hospId = hospId;
  }

  public String getHospName() {
    return hospName;
  }

  public void setHospName(String hospName) {
    this.hospName = hospName;
  }

  public String getDoctAcademicTitle() {
    return doctAcademicTitle;
  }

  public void setDoctAcademicTitle(String doctAcademicTitle) {
    this.doctAcademicTitle = doctAcademicTitle;
  }

  public String getDoctPhotoAddr() {
    return doctPhotoAddr;
  }

  public void setDoctPhotoAddr(String doctPhotoAddr) {
    this.doctPhotoAddr = doctPhotoAddr;
  }

  /**
   * setSchedules stores the given list reference and this returns that same reference, so the
   * caller and the entity share one list. It is null until set.
   */
  public List<ShiftTable> getSchedules() {
    return schedules;
  }

  public void setSchedules(List<ShiftTable> schedules) {
    this.schedules = schedules;
  }

  public String getDoctFeature() {
    return doctFeature;
  }

  public void setDoctFeature(String doctFeature) {
    this.doctFeature = doctFeature;
  }

  public String getFavoritesId() {
    return favoritesId;
  }

  public void setFavoritesId(String favoritesId) {
    this.favoritesId = favoritesId;
  }

  public boolean isHasHaoYuan() {
    return mIsHaveHaoYuan;
  }

  public void setHasHaoYuan(boolean isAvaliate) {
    mIsHaveHaoYuan = isAvaliate;
  }

  public int getHaoYuanNum() {
    return mHaoYuanNum;
  }

  public void setHaoYuanNum(int maxHaoYuanNum) {
    mHaoYuanNum = maxHaoYuanNum;
  }

  public int getHaoYuanStatus() {
    return mHaoYuanStatus;
  }

  public void setHaoYuanStatus(int haoyuanStatus) {
    mHaoYuanStatus = haoyuanStatus;
  }

  /**
   * Kept apart from mHaoYuanStatus; neither status setter updates the other.
   */
  public int getmHaoYuanStatusForDay() {
    return mHaoYuanStatusForDay;
  }

  public void setmHaoYuanStatusForDay(int mHaoYuanStatusForDay) {
    this.mHaoYuanStatusForDay = mHaoYuanStatusForDay;
  }

}
