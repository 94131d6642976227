/*
 * Carries one favourite-department row as serializable data: the row's own id plus the hospital's
 * and the department's id and name. Each setter stores its value as given, without checks, so an
 * unset field stays null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * A favourite department. Filled by parseGetFavDeptList.
 */
public class FavDeptEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String hospId;
	private String hospName;
	private String deptId;
	private String deptName;

	public void setId(String id) {
		this.id = id;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
