/*
 * Extends OrderSubmitEntity with values returned once an order is placed: registration fee, visit
 * time, department name, clinic type and expert name. Each starts as an empty string, so it reads
 * "" rather than null until set.
 */
package com.talvetor.server.entity;

public class NewOrderEntity extends OrderSubmitEntity {

	private static final long serialVersionUID = -3114042830133779247L;
	// 返回的挂号费用
	private String mClinicFree = "";
	// 返回的就诊时间
	private String mVisitTime = "";

	// 返回的科室名称
	private String mDeptName = "";
	// 返回的门诊类型(普通或专家)
	private String mClinicType = "";
	// 返回的专家名称（如果专家加号返回）
	private String mExpertName = "";

	public String getClinicFree() {
		return mClinicFree;
	}

	public void setClinicFree(String ClinicFree) {
		this.mClinicFree = ClinicFree;
	}

	/**
	 * Getter for mVisitTime, paired with setVisitTime below.
	 */
	public String getmisitTime() {
		return mVisitTime;
	}

	public void setVisitTime(String VisitTime) {
		mVisitTime = VisitTime;
	}

	public String getDeptName() {
		return mDeptName;
	}

	public void setDeptName(String DeptName) {
		mDeptName = DeptName;
	}

	public String getClinicType() {
		return mClinicType;
	}

	public void setClinicType(String ClinicType) {
		mClinicType = ClinicType;
	}

	/**
	 * Stays "" unless setExpertName is called, as with an order that has no expert.
	 */
	public String getExpertName() {
		return mExpertName;
	}

	public void setExpertName(String ExpertName) {
		mExpertName = ExpertName;
	}

}
