package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * A body part for the self-diagnosis (parseGetOrganList: partId, partName). sex is the chosen
 * gender, sent with the symptom query.
 */
public class OrganEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String organId;
	private String organName;
	private int sex;

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
