/*
 * Serializable pair of a hospital department's name and id, used as the recommendation items in
 * DiagnoseEntity.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class HospDep implements Serializable {

  private static final long serialVersionUID = 7816914928728682841L;

  /**
   * 科室名称
   */
  public String hospDeptName;

  /**
   * 科室ID
   */
  public String hospDeptId;

}
