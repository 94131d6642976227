/*
 * Groups departments under one name as serializable data. The department list starts empty rather
 * than null, so callers can add to it at once, but setDepartmentList replaces it with whatever
 * list is passed, including null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大科室: a named group of departments. Filled by parseGetHospDept (depts[].name and childs[]).
 */
public class GeneralDepartment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<Department> departmentList = new ArrayList<Department>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Department> getDepartmentList() {
		return departmentList;
	}

	public void setDepartmentList(List<Department> departmentList) {
		this.departmentList = departmentList;
	}
}
