/*
 * Carries one favourite-hospital row as serializable data: its own id and the hospital's id, name
 * and level. Each value is stored as given by its setter, and any field never set stays null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * A favourite hospital. Filled by parseGetFavHospList.
 */
public class FavHospEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String hospId;
	private String hospName;
	private String hospLevel;

	public void setId(String id) {
		this.id = id;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public void setHospLevel(String hospLevel) {
		this.hospLevel = hospLevel;
	}
}
