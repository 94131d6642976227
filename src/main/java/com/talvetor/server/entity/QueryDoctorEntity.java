/*
 * Holds one report query result as a serializable bean: status code, report name, time and type, a
 * read flag, a raw item list, report id and hospital id.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 检验/检查 查询
 *
 */
public class QueryDoctorEntity implements Serializable{
	private static final long serialVersionUID = -8837340517269916433L;
	/**返回码 0：成功，有数据；1：未登录；2：提示信息*/
	private String code;
	/**
	 * 报告名称
	 */
	private String reportName;
	/**
	 * 报告时间
	 */
	private String reportTime;
	/**报告类别(检验/检查)*/
	private int reportType;
	/**是否可查看标识(1：可点击；0：不可点击)*/
	private int markRead;
	/**检验/检查信息对象*/
	private List items; 
	/**检验/检查报告id*/
	private Long reportId;
	/**医院id*/
	private String hospitalId;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * items is a raw List, so element types are unchecked and callers must cast; the annotation
	 * only silences the raw-type warning.
	 */
	@SuppressWarnings("rawtypes")
	public List getItems() {
		return items;
	}
	@SuppressWarnings("rawtypes")
	public void setItems(List items) {
		this.items = items;
	}
	/**
	 * reportId is a boxed Long that stays null until set, so unboxing an unset id throws
	 * NullPointerException.
	 */
	public Long getReportId() {
		return reportId;
	}
	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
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
	public int getReportType() {
		return reportType;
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
	/**
	 * Static, so it exposes the serialVersionUID constant without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	

}
