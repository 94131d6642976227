package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: GeneralDepartmentSchedulings <br/>
 * Function: 综合的科室排班信息. <br/>
 * 
 */
public class GeneralDepartmentSchedulings implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, but setDepartmentList can replace it with null, after which
	 * addDepartment throws.
	 */
	private List<DepartmentScheduling> departmentList = new ArrayList<DepartmentScheduling>();
	private int weekday;

	/**
	 * addDepartment: 添加一个排班信息.
	 * 
	 * @param d
	 */
	public void addDepartment(DepartmentScheduling d) {
		departmentList.add(d);
	}

	/**
	 * departmentList: getter departmentList.
	 * 
	 * @return the departmentList
	 */
	public List<DepartmentScheduling> getDepartmentList() {
		// Returns the live list, so changes by callers change this object.
		return departmentList;
	}

	/**
	 * departmentList: setter departmentList.
	 * 
	 * @param departmentList
	 *          the departmentList to set
	 */
	public void setDepartmentList(List<DepartmentScheduling> departmentList) {
		// Keeps the caller's list itself; later changes to it show through here.
		this.departmentList = departmentList;
	}

	/**
	 * weekday: getter weekday.
	 * 
	 * @return the weekday
	 */
	public int getWeekday() {
		return weekday;
	}

	/**
	 * weekday: setter weekday.
	 * 
	 * @param weekday
	 *          the weekday to set
	 */
	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
}
