package com.talvetor.server.entity;

import java.util.ArrayList;

/**
 * A doctor's profile (parseGetDoctDetail): the brief fields plus introduction, the expert teams
 * and every hospital department the doctor works in. Nothing in the reply carries a doctor rule,
 * so getDoctRule() is empty.
 */
public class DoctorDetailEntity extends DoctorBriefEntity {

	private static final long serialVersionUID = 1L;

	private String doctIntro;
	private int doctorHaoYuan;
	private ArrayList<TeamEntity> teamList = new ArrayList<TeamEntity>();
	private ArrayList<HospDeptList> deptList = new ArrayList<HospDeptList>();

	public String getDoctIntro() {
		return doctIntro;
	}

	public void setDoctIntro(String doctIntro) {
		this.doctIntro = doctIntro;
	}

	public void setDoctorHaoYuan(int doctorHaoYuan) {
		this.doctorHaoYuan = doctorHaoYuan;
	}

	public ArrayList<TeamEntity> getTeamList() {
		return teamList;
	}

	public void setTeamList(ArrayList<TeamEntity> teamList) {
		this.teamList = teamList;
	}

	public ArrayList<HospDeptList> getDeptList() {
		return deptList;
	}

	public void setDeptList(ArrayList<HospDeptList> deptList) {
		this.deptList = deptList;
	}

	public String getDoctRule() {
		return "";
	}
}
