/*
 * Carries one doctor search result: department, hospital and doctor ids and names, titles, photo,
 * feature text, a haoyuan status, a patientNum string and a team name. It has plain accessors only
 * and, unlike most entities here, does not implement Serializable.
 */
package com.talvetor.server.entity;

/**
 * 数据承载类（医生）
 *
 */
public class SearchDoctorEntity{

	/** 医院医院科室ID*/
	private String hospDeptId;
	/** 医院医院科室名称*/
	private String hospDeptName;
	/** 医院ID*/
	private String hospitailId;
	/** 医生ID*/
	private String doctorId;
	/** 医生姓名*/
	private String doctorName;
	/** 医生技术职称*/
	private String docotrTechicalTitle;
	/** 医生学术职称*/
	private String doctorAcademicTitle;
	/** 医生头像*/
	private String doctorPhoto;
	/** 医生简介*/
	private String doctorFeature;
	/** 医院名称*/
	private String hospitalName;
	/**
	 * 医生号源状态
	 */
	private int doctorHaoyuanStatus;
	/**
	 * 当前登录的患者的关注数
	 */
	private String patientNum;
	/**
	 * 团队名称
	 */
	private String teamName;
	
	
	
	
	
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	/**
	 * doctorHaoyuanStatus is an int and reads 0 until set, so an unset status cannot be told apart
	 * from a status of 0.
	 */
	public int getDoctorHaoyuanStatus() {
		return doctorHaoyuanStatus;
	}
	public void setDoctorHaoyuanStatus(int doctorHaoyuanStatus) {
		this.doctorHaoyuanStatus = doctorHaoyuanStatus;
	}
	/**
	 * doctorId and the other string fields stay null until set; nothing here fills in defaults.
	 */
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	/**
	 * Bean property names come from the accessor names, so this property is docotrTechicalTitle
	 * and getHospitailId gives hospitailId; renaming a field or accessor changes the property name
	 * that any bean-based mapping sees.
	 */
	public String getDocotrTechicalTitle() {
		return docotrTechicalTitle;
	}
	public void setDocotrTechicalTitle(String docotrTechicalTitle) {
		this.docotrTechicalTitle = docotrTechicalTitle;
	}
	public String getDoctorAcademicTitle() {
		return doctorAcademicTitle;
	}
	public void setDoctorAcademicTitle(String doctorAcademicTitle) {
		this.doctorAcademicTitle = doctorAcademicTitle;
	}
	public String getDoctorPhoto() {
		return doctorPhoto;
	}
	public void setDoctorPhoto(String doctorPhoto) {
		this.doctorPhoto = doctorPhoto;
	}
	public String getDoctorFeature() {
		return doctorFeature;
	}
	public void setDoctorFeature(String doctorFeature) {
		this.doctorFeature = doctorFeature;
	}
	public String getHospDeptName() {
        return hospDeptName;
    }
    public void setHospDeptName(String hospDeptName) {
        this.hospDeptName = hospDeptName;
    }
    public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getHospDeptId() {
        return hospDeptId;
    }
    public void setHospDeptId(String hospDeptId) {
        this.hospDeptId = hospDeptId;
    }
    public String getHospitailId() {
        return hospitailId;
    }
    public void setHospitailId(String hospitailId) {
        this.hospitailId = hospitailId;
    }
	/**
	 * Held as a String rather than a number, so callers must parse it before any arithmetic; it is
	 * null until set.
	 */
	public String getPatientNum() {
		return patientNum;
	}
	public void setPatientNum(String patientNum) {
		this.patientNum = patientNum;
	}

}
