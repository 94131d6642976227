/*
 * One survey entry from a survey-list reply, filled through setters. Of its seven fields only
 * title and url have getters, so the others can be set but not read back through this class.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One survey (parseSurvey, items[]); url is the questionnaire page.
 */
public class SurveyListEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int category;
	private String hospitalId;
	private long id;
	/**
	 * isDelete and sortCode are stored as given. Nothing here filters out deleted entries or
	 * orders entries by sortCode.
	 */
	private int isDelete;
	private int sortCode;
	private String title;
	private String url;

	public void setCategory(int category) {
		this.category = category;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setSortCode(int sortCode) {
		this.sortCode = sortCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
