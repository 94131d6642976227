/*
 * Serializable full profile of one hospital: identity, level, photo and header-background
 * addresses, coordinates, expert count, introduction, service phone, overall score, address,
 * description text and reservation opening time. Unlike HospitalBriefEntity, the coordinates are
 * primitive double, so they read 0.0 rather than null when unset, and the doctor count reads 0.
 * Every field has a plain getter and setter with no parsing or checks.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class HospitalDetailEntity implements Serializable {
  private static final long serialVersionUID = 4009290769608960390L;

  // 医院Id
  private String hospId;
  // 医院名称
  private String hospName;
  // 医院图片
  private String hospPhotoAddr;
  // 医院等级
  private String hospLevel;
  // 经度
  private double hospLongitude;
  // 纬度
  private double hospLatitude;
  // 专家数
  private int doctorNum;
  // 医院简介
  private String hospIntroduction;
  // 服务电话
  private String hospPhone;
  // 综合评价
  private String hospScore;
  // 医院地址
  private String hospAddress;
  // 医院介绍
  private String hospRule;

  /**
   * Stored separately from hospPhotoAddr; nothing here copies either value into the other.
   */
  private String hospitalPhoto;

  private String hospitalHeadBgPic;

  /**
   * Kept as a plain string; this class does no date or time parsing.
   */
  private String reserveOpenTime;

  public String getReserveOpenTime() {
    return reserveOpenTime;
  }

  public void setReserveOpenTime(String reserveOpenTime) {
    this.reserveOpenTime = reserveOpenTime;
  }

  public String getHospitalPhoto() {
    return hospitalPhoto;
  }

  public void setHospitalPhoto(String hospitalPhoto) {
    this.hospitalPhoto = hospitalPhoto;
  }

  public String getHospitalHeadBgPic() {
    return hospitalHeadBgPic;
  }

  public void setHospitalHeadBgPic(String hospitalHeadBgPic) {
    this.hospitalHeadBgPic = hospitalHeadBgPic;
  }

  public int getDoctorNum() {
    return doctorNum;
  }

  public void setDoctorNum(int doctorNum) {
    this.doctorNum = doctorNum;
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

  public String getHospPhotoAddr() {
    return hospPhotoAddr;
  }

  public void setHospPhotoAddr(String hospPhotoAddr) {
    this.hospPhotoAddr = hospPhotoAddr;
  }

  public String getHospLevel() {
    return hospLevel;
  }

  public void setHospLevel(String hospLevel) {
    this.hospLevel = hospLevel;
  }

  public double getHospLongitude() {
    return hospLongitude;
  }

  public void setHospLongitude(double hospLongitude) {
    this.hospLongitude = hospLongitude;
  }

  public double getHospLatitude() {
    return hospLatitude;
  }

  public void setHospLatitude(double hospLatitude) {
    this.hospLatitude = hospLatitude;
  }

  /**
   * hospIntroduction and hospRule are separate text fields, each read and written only through its
   * own accessors.
   */
  public String getHospIntroduction() {
    return hospIntroduction;
  }

  public void setHospIntroduction(String hospIntroduction) {
    this.hospIntroduction = hospIntroduction;
  }

  public String getHospPhone() {
    return hospPhone;
  }

  public void setHospPhone(String hospPhone) {
    this.hospPhone = hospPhone;
  }

  /**
   * The score is a string, so any numeric comparison needs the caller to parse it first.
   */
  public String getHospScore() {
    return hospScore;
  }

  public void setHospScore(String hospScore) {
    this.hospScore = hospScore;
  }

  public String getHospAddress() {
    return hospAddress;
  }

  public void setHospAddress(String hospAddress) {
    this.hospAddress = hospAddress;
  }

  public String getHospRule() {
    return hospRule;
  }

  public void setHospRule(String hospRule) {
    this.hospRule = hospRule;
  }

}
