/*
 * Holds one order row as serializable data: a name, the order number and status, the expert's id,
 * name, photo and titles, the hospital and department, and the created time, clinic time, fee and
 * date. Fields are set one by one without checks, and every text field stays null until set;
 * action is the only number.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One row of "my orders" (parseMyorders). clinicFee and clinicDate are kept as the server's text.
 */
public class MyOrderEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String orderNo;
	private String orderStatus;
	private String expertAcademicTitle;
	private String expertId;
	private String expertName;
	private String expertPhoto;
	private String expertTechicalTitle;
	private String hospitalId;
	private String hospitalName;
	private String hospDeptId;
	private String hospDeptName;
	/**
	 * createdTime and clinicTime are text as well, and nothing here parses or compares them.
	 */
	private String createdTime;
	private String clinicTime;
	/**
	 * The fee is text, so a caller that needs an amount must parse it and deal with a missing or
	 * malformed value itself.
	 */
	private String clinicFee;
	private String clinicDate;
	/**
	 * action starts at 0, Java's default for an int field, and keeps that value unless setAction
	 * is called.
	 */
	private int action;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setExpertAcademicTitle(String expertAcademicTitle) {
		this.expertAcademicTitle = expertAcademicTitle;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public void setExpertPhoto(String expertPhoto) {
		this.expertPhoto = expertPhoto;
	}

	public void setExpertTechicalTitle(String expertTechicalTitle) {
		this.expertTechicalTitle = expertTechicalTitle;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}

	public String getHospDeptName() {
		return hospDeptName;
	}

	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getClinicTime() {
		return clinicTime;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}

	public String getClinicFee() {
		return clinicFee;
	}

	public void setClinicFee(String clinicFee) {
		this.clinicFee = clinicFee;
	}

	public String getClinicDate() {
		return clinicDate;
	}

	public void setClinicDate(String clinicDate) {
		this.clinicDate = clinicDate;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
