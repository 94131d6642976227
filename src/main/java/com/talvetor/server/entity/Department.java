package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 科室: an id and a name. parseGetHospDept fills it from deptId/deptName, parseGetHospDept2 from
 * id/name, and parseGetHospDeptScheduling reuses it for expertId/expertName.
 */
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentId;
	private String departmentName;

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
