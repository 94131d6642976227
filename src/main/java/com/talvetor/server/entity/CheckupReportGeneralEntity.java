/*
 * Serializable summary of a checkup report: a numeric report id, hospital id, name, time kept as a
 * string, type, read mark and patient name. Each field has a plain getter and setter with no
 * checks.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class CheckupReportGeneralEntity implements Serializable
{
	private static final long serialVersionUID = 6412430822049177832L;

	/**
	 * Fields have package access, so classes in this package, including CheckupReportDetailEntity,
	 * can read and write them without the accessors.
	 */
	long			reportId;
	
	String		hospitalId;
	String		reportName;
	
	String		reportTime;			// 最晚体检时间
	
	int				reportType;
	/**
	 * Stored as an int with no range check; the meaning of each value is not defined in this
	 * class.
	 */
	int				markRead;
	
	String		patientName;
	
	public long getReportId()	{	return reportId;	}

	public void setReportId(long reportId)	{	this.reportId = reportId;	}

	public String getHospitalId()	{	return hospitalId;	}

	public void setHospitalId(String hospitalId)	{	this.hospitalId = hospitalId;	}

	public String getReportName()	{	return reportName;	}

	public void setReportName(String reportName)	{	this.reportName = reportName;	}

	public String getReportTime()	{	return reportTime;	}

	public void setReportTime(String reportTime)	{	this.reportTime = reportTime;	}

	public int getReportType()	{	return reportType;	}

	public void setReportType(int reportType)	{	this.reportType = reportType;	}

	public int getMarkRead()	{	return markRead;	}

	public void setMarkRead(int markRead)	{	this.markRead = markRead;	}

	public String getPatientName()	{	return patientName;	}

	public void setPatientName(String patientName)	{	this.patientName = patientName;	}
}
