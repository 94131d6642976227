package com.talvetor.palmHospital.me.report;

import java.io.Serializable;

/**
 * One report of the report lists (parseMyReportList): id, name, report time, type and read mark.
 * markRead is 1 once the report has been opened, 0 while it is unread. Serializable because it
 * travels as an intent extra and in saved fragment state.
 */
public class MyReportEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reportId;
	private String reportName;
	private String reportTime;
	private int reportType;
	private int markRead;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public int getMarkRead() {
		return markRead;
	}

	public void setMarkRead(int markRead) {
		this.markRead = markRead;
	}
}
