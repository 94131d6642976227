/*
 * Serializable step of a guided-diagnosis question: its id, order, text, end flag and selected
 * flag, all held as strings. It also carries the recommended hospital departments as HospDep
 * items.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

public class DiagnoseEntity implements Serializable {

  private static final long serialVersionUID = -95798178666411979L;

  /**
   * 导诊问题UUID
   */
  public String diagnoseUuid;

  /**
   * 导诊问题的顺序
   */
  public String level;

  /**
   * 导诊问题描述
   */
  public String diagnoseContent;

  /**
   * 1:已结束 0:未结束
   */
  public String isEnd;

  /**
   * 1:已选
   */
  public String isSelect;

  /**
   * 推荐医院、科室名单
   */
  public List<HospDep> items;

}
