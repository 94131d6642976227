/*
 * Serializable summary of one hospital for listing: id, name, address, photo, level, coordinates,
 * distance from the current position and whether online registration is open. Coordinates and
 * distance are boxed Double, so each is null until set and must be checked before unboxing to
 * double.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class HospitalBriefEntity implements Serializable {
  private static final long serialVersionUID = -1847437513349833680L;

  // 医院Id
  private String hospId;
  // 医院名称
  private String hospName;
  // 医院地址
  private String hospAddr;
  // 医院图片
  private String hospPhotoAddr;
  // 医院等级
  private String hospLevel;
  // 经度
  private Double hospLongitude;
  // 纬度
  private Double hospLatitude;
  // 离当前位置距离
  private Double hospDistance;

  /**
   * A primitive boolean, so it reads false until setHasOpenGuahao(true) is called.
   */
  private boolean hasOpenGuahao;

  /**
   * Lists every field except hasOpenGuahao, so two entities that differ only in that flag print
   * the same text.
   */
  @Override
  public String toString() {
    return "HospitalBriefEntity [hospId=" + hospId + ", hospName=" + hospName
        + ", hospAddr=" + hospAddr + ", hospPhotoAddr=" + hospPhotoAddr
        + ", hospLevel=" + hospLevel + ", hospLongitude=" + hospLongitude
        + ", hospLatitude=" + hospLatitude + ", hospDistance=" + hospDistance
        + "]";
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

  public String getHospAddr() {
    return hospAddr;
  }

  public void setHospAddr(String hospAddr) {
    this.hospAddr = hospAddr;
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

  public Double getHospLongitude() {
    return hospLongitude;
  }

  public void setHospLongitude(Double hospLongitude) {
    this.hospLongitude = hospLongitude;
  }

  public Double getHospLatitude() {
    return hospLatitude;
  }

  public void setHospLatitude(Double hospLatitude) {
    this.hospLatitude = hospLatitude;
  }

  /**
   * Distance is stored exactly as given; nothing in this class computes it from the coordinates.
   */
  public Double getHospDistance() {
    return hospDistance;
  }

  public void setHospDistance(Double hospDistance) {
    this.hospDistance = hospDistance;
  }

  public boolean isHasOpenGuahao() {
    return hasOpenGuahao;
  }

  public void setHasOpenGuahao(boolean hasOpenGuahao) {
    this.hasOpenGuahao = hasOpenGuahao;
  }

}
