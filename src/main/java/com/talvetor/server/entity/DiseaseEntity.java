package com.talvetor.server.entity;

public class DiseaseEntity {
  /**
   * name: 疾病名称. <br/>
   *
   */
  public String name;

  /**
   * id: 疾病ID. <br/>
   *
   */
  public String id;
}
