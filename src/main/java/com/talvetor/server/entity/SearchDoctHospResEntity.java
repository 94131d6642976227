package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * A hospital in a doctor search result, with its number of matching doctors
 * (parseQueryDoctHospResList).
 */
public class SearchDoctHospResEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hospName;
	private String hospId;
	private String hospLevel;
	private int doctNum;

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public void setHospLevel(String hospLevel) {
		this.hospLevel = hospLevel;
	}

	public void setDoctNum(int doctNum) {
		this.doctNum = doctNum;
	}
}
