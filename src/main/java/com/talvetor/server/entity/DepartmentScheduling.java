package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One time slot (timeType, e.g. morning or afternoon) of a weekday in a department's roster, with
 * the experts working in it (as Department id/name pairs). Filled by parseGetHospDeptScheduling.
 */
public class DepartmentScheduling implements Serializable {

	private static final long serialVersionUID = 1L;

	private int timeType;
	private String timeTypeName;
	// 1 when the slot has a shift
	private int haveShift;
	private List<Department> datas = new ArrayList<Department>();

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public String getTimeTypeName() {
		return timeTypeName;
	}

	public void setTimeTypeName(String timeTypeName) {
		this.timeTypeName = timeTypeName;
	}

	public void setHaveShift(int haveShift) {
		this.haveShift = haveShift;
	}

	public List<Department> getDatas() {
		return datas;
	}

	public void setDatas(List<Department> datas) {
		this.datas = datas;
	}
}
