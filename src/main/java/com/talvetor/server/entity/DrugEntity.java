/*
 * Serializable holder for one drug line as three strings: name, quantity and unit. Each defaults
 * to "", so a getter returns an empty string rather than null until its setter is called.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class DrugEntity implements Serializable {
  private static final long serialVersionUID = 1L;
  private String mDrugNameString = "";
  private String mDrugNumString = "";
  private String mDrugUnitString = "";

  public String getDrugNameString() {
    return mDrugNameString;
  }

  public void setDrugNameString(String drugNameString) {
    mDrugNameString = drugNameString;
  }

  public String getDrugNumString() {
    return mDrugNumString;
  }

  public void setDrugNumString(String drugNumString) {
    mDrugNumString = drugNumString;
  }

  public String getDrugUnitString() {
    return mDrugUnitString;
  }

  public void setDrugUnitString(String drugUnitString) {
    mDrugUnitString = drugUnitString;
  }

}
