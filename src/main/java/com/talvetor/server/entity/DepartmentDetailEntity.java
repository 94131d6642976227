/*
 * Plain holder for one hospital department's details: the hospital-side department id, name and
 * description, the hospital id, the matching standard department id and name, first- and
 * second-level category names, a feature flag, a recommendation type and an expert count. Every
 * field has package access plus a getter and setter. Nothing is checked, and unset fields keep
 * Java's null or 0.
 */
package com.talvetor.server.entity;

public class DepartmentDetailEntity {
  /**
   * hospDeptId:医院科室Id. <br/>
   * 
   */
  String hospDeptId;
  /**
   * hospDeptName:医院科室名称. <br/>
   * 
   */
  String hospDeptName;

  /**
   * hospitalId:医院Id. <br/>
   * 
   */
  String hospitalId;

  /**
   * hospDeptRule:医院科室描述. <br/>
   * 
   */
  String hospDeptRule;

  /**
   * stdDeptId:标准科室Id. <br/>
   * 
   */
  String stdDeptId;

  /**
   * stdDeptName:标准科室名称. <br/>
   * 
   */
  String stdDeptName;

  /**
   * category:一级科室名称. <br/>
   * 
   */
  String category;

  /**
   * subCategory:二级科室名称. <br/>
   * 
   */
  String subCategory;

  /**
   * featureFlag:科室特性【 0普通，1特偿】. <br/>
   * 
   */
  int featureFlag;

  /**
   * recommType:推荐类型 【0无，1推荐，2推荐候选】. <br/>
   * 
   */
  int recommType;

  /**
   * expetrtCount:科室下专家数
   */
  int expetrtCount;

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

  public String getHospitalId() {
    return hospitalId;
  }

  public void setHospitalId(String hospitalId) {
    this.hospitalId = hospitalId;
  }

  public String getHospDeptRule() {
    return hospDeptRule;
  }

  public void setHospDeptRule(String hospDeptRule) {
    this.hospDeptRule = hospDeptRule;
  }

  public String getStdDeptId() {
    return stdDeptId;
  }

  public void setStdDeptId(String stdDeptId) {
    this.stdDeptId = stdDeptId;
  }

  public String getStdDeptName() {
    return stdDeptName;
  }

  public void setStdDeptName(String stdDeptName) {
    this.stdDeptName = stdDeptName;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getSubCategory() {
    return subCategory;
  }

  public void setSubCategory(String subCategory) {
    this.subCategory = subCategory;
  }

  /**
   * Accepts any int; the codes 0 and 1 listed in the field comment are not enforced here.
   */
  public int getFeatureFlag() {
    return featureFlag;
  }

  public void setFeatureFlag(int featureFlag) {
    this.featureFlag = featureFlag;
  }

  /**
   * Accepts any int. The field comment lists 0, 1 and 2, but nothing here rejects other values.
   */
  public int getRecommType() {
    return recommType;
  }

  public void setRecommType(int recommType) {
    this.recommType = recommType;
  }

  /**
   * Reads 0 until setExpetrtCount is called, so a department whose count was never filled in
   * reports no experts.
   */
  public int getExpetrtCount() {
    return expetrtCount;
  }

  public void setExpetrtCount(int expetrtCount) {
    this.expetrtCount = expetrtCount;
  }
}
