/*
 * Links a doctor to one hospital department as serializable data holding the hospital's and the
 * department's ids and names. The two ids and the department name can be read back, while the
 * hospital name can only be set; every field stays null until its setter is called.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One hospital department a doctor works in (parseGetDoctDetail, hospDeptList[]).
 */
public class HospDeptList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hospitalId;
	private String hospitalName;
	private String departmentId;
	private String departmentName;

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}
