/*
 * Holds one surgery row from a parsed reply: its id, name, time as text, patient name and a
 * numeric status. The status has a setter but no plain getter, so getStatusValue is the only way
 * to read it back, as a label.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * A surgery booking of a patient (parseGetSurgeryList). status: 0 waiting to be scheduled,
 * 1 scheduled, 2 done, 3 cancelled.
 */
public class SurgeryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long surgeryId;
	private String surgeryName;
	private String surgeryTime;
	private String patientName;
	private int status;

	public long getSurgeryId() {
		return surgeryId;
	}

	public void setSurgeryId(long surgeryId) {
		this.surgeryId = surgeryId;
	}

	public String getSurgeryName() {
		return surgeryName;
	}

	public void setSurgeryName(String surgeryName) {
		this.surgeryName = surgeryName;
	}

	public String getSurgeryTime() {
		return surgeryTime;
	}

	public void setSurgeryTime(String surgeryTime) {
		this.surgeryTime = surgeryTime;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The status as shown in the surgery list.
	 */
	public String getStatusValue() {
		// Codes 0 to 3 each get their own label. A status that was never set stays 0 and so shows
		// the first label, not the fallback. Any other code, such as -1 or 4, gets the fallback
		// label.
		switch (status) {
		case 0:
			return "待安排";
		case 1:
			return "已安排";
		case 2:
			return "已完成";
		case 3:
			return "已取消";
		default:
			return "未知";
		}
	}
}
