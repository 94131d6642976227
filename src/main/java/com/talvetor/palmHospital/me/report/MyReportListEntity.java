/*
 * Serializable holder for one report-list response: a record count, the user name shown in the
 * list title, and the report items.
 */
package com.talvetor.palmHospital.me.report;

import java.io.Serializable;
import java.util.ArrayList;

public class MyReportListEntity implements Serializable {
	private static final long serialVersionUID = -8310332230124469152L;

	private int recordCount;
	private String userName;
	/**
	 * May be null; MyReportListActivity checks for null or empty before copying it.
	 */
	private ArrayList<MyReportEntity> items;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ArrayList<MyReportEntity> getItems() {
		return items;
	}

	public void setItems(ArrayList<MyReportEntity> items) {
		this.items = items;
	}

}
