/*
 * Collects what a client submits to place a registration: department, schedule and time-section
 * ids, filled required items as NameValues, visit type, pay type, hospital and expert ids, patient
 * and escort contacts, visit reason and disease details, a check code and a backup mobile number.
 * It is a serializable bean with plain get/set pairs and no logic, so each field keeps its default
 * until set.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

public class OrderSubmitEntity implements Serializable{
	private static final long serialVersionUID = 8343475120611415103L;
	
	/** 科室ID **/
	private String deptId;
	/** 排班ID **/
	private String shiftCaseId;
	/** 时间段ID **/
	private String timeSectionId;
    /** 时间段ID取值*/
    private String timeSectionValue;
	/** 必填项List **/
	private List<NameValues> requiredDatas;
	/** 是否有陪同人 **/
	private boolean isHasEscort;
	/** 就诊类型ID **/
	private String visitTypeId="";
	
	/** 就诊类型名字 **/
	private String visitTypeName;
	/** 支付类型 **/
	private int payType;
	
	/** 医院ID */
	private String hospitalId;
	
	/**
	 * Defaults to false, so a submission that never sets it reads as not a first visit.
	 */
	private boolean patientHasFirstVisit;
	/** 病情描述 **/
	private String patientVisitReasonDesc;
	/** 联系人对象 **/
	private ContactEntity patientEntity;
	/** 陪诊对象 **/
	private ContactEntity escortEntity;
	/**
	 * Starts true, unlike the other booleans, so a submission that never calls setDiseaseStatus
	 * reports true.
	 */
	private boolean diseaseStatus = true;
	
	/**
	 * Kept separate from patientVisitReasonDesc; each is set on its own, and neither is derived
	 * from the other.
	 */
	private String patientVisitReason;
	/**
	 * Free text held beside diseaseStatus; nothing here ties it to that flag's value.
	 */
	private String diseaseStatusContent;
	/** 医生ID */
	private String expertId;
    /** 验证码*/
    private String checkCode;
    /**
     * 备用电话号码
     */
    private String backupMobile;
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getPatientVisitReason() {
		return patientVisitReason;
	}
	public void setPatientVisitReason(String patientVisitReason) {
		this.patientVisitReason = patientVisitReason;
	}
	public String getPatientVisitReasonDesc() {
		return patientVisitReasonDesc;
	}
	public void setPatientVisitReasonDesc(String patientVisitReasonDesc) {
		this.patientVisitReasonDesc = patientVisitReasonDesc;
	}
	public String getDeptId() {
        return deptId;
    }
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
    public String getShiftCaseId() {
		return shiftCaseId;
	}
	public void setShiftCaseId(String shiftCaseId) {
		this.shiftCaseId = shiftCaseId;
	}
	public String getTimeSectionId() {
		return timeSectionId;
	}
	public void setTimeSectionId(String timeSectionId) {
		this.timeSectionId = timeSectionId;
	}
	public String getTimeSectionValue() {
		return timeSectionValue;
	}
	public void setTimeSectionValue(String timeSectionValue) {
		this.timeSectionValue = timeSectionValue;
	}

	/**
	 * requiredDatas has no initial list, so this returns null until setRequiredDatas is called.
	 */
	public List<NameValues> getRequiredDatas() {
		return requiredDatas;
	}

	public void setRequiredDatas(List<NameValues> requiredDatas) {
		this.requiredDatas = requiredDatas;
	}
	/**
	 * The field is named isHasEscort, but the bean property formed by isHasEscort()/setHasEscort
	 * is hasEscort.
	 */
	public boolean isHasEscort() {
		return isHasEscort;
	}

	public void setHasEscort(boolean isHasEscort) {
		this.isHasEscort = isHasEscort;
	}

	/**
	 * visitTypeId starts as an empty string rather than null, so an unset id reads as "".
	 */
	public String getVisitTypeId() {
		return visitTypeId;
	}

	public void setVisitTypeId(String visitType) {
		this.visitTypeId = visitType;
	}
	public String getBackupMobile() {
		return backupMobile;
	}
	public void setBackupMobile(String backupMobile) {
		this.backupMobile = backupMobile;
	}
    /**
     * @return the checkCode
     */
    public String getCheckCode() {
        return checkCode;
    }
    /**
     * @param checkCode
     *            the checkCode to set
     */
    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
	/**
	 * @return the expertId
	 */
	public String getExpertId() {
		return expertId;
	}
	/**
	 * @param expertId the expertId to set
	 */
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public boolean isPatientHasFirstVisit() {
		return patientHasFirstVisit;
	}
	public void setPatientHasFirstVisit(boolean patientHasFirstVisit) {
		this.patientHasFirstVisit = patientHasFirstVisit;
	}
	public ContactEntity getEscortEntity() {
		return escortEntity;
	}
	public void setEscortEntity(ContactEntity escortEntity) {
		this.escortEntity = escortEntity;
	}
	public ContactEntity getPatientEntity() {
		return patientEntity;
	}
	public void setPatientEntity(ContactEntity patientEntity) {
		this.patientEntity = patientEntity;
	}
	public String getVisitTypeName() {
		return visitTypeName;
	}
	public void setVisitTypeName(String visitTypeName) {
		this.visitTypeName = visitTypeName;
	}
	public String getDiseaseStatusContent() {
		return diseaseStatusContent;
	}
	public void setDiseaseStatusContent(String diseaseStatusContent) {
		this.diseaseStatusContent = diseaseStatusContent;
	}
	public boolean isDiseaseStatus() {
		return diseaseStatus;
	}
	public void setDiseaseStatus(boolean diseaseStatus) {
		this.diseaseStatus = diseaseStatus;
	}
	/**
	 * payType is an int here, whereas OrderInfo holds its pay type as a String, so values carried
	 * between the two need converting.
	 */
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}

}
