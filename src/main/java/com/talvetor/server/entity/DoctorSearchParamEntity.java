package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * The query of a doctor search (GuahaoServerStubImpl.searchDoctors). orderType 2 lists the
 * registration doctors of a department, any other value searches. area, contract and haoyuan
 * below 0 mean "no filter" and are left out of the request.
 */
public class DoctorSearchParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageNo = 1;
	private int pageSize = 10;
	private String q = "";
	private String doctor = "";
	private String hospital = "";
	private String department = "";
	private int area = -1;
	private int contract = -1;
	private int haoyuan = -1;
	private String committee = "";
	private int orderType = 1;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getQ() {
		return q;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getHospital() {
		return hospital;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getArea() {
		return area;
	}

	public int getContract() {
		return contract;
	}

	public int getHaoyuan() {
		return haoyuan;
	}

	public void setHaoyuan(int haoyuan) {
		this.haoyuan = haoyuan;
	}

	public String getCommittee() {
		return committee;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
