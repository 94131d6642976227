/*
 * Holds a survey-list reply: the reply's code, flag and message, plus the surveys parsed from it.
 * Only flag and items can be read back; code and message have setters only.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The survey list reply (parseSurvey).
 */
public class SurveyEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String flag;
	private String message;
	/**
	 * Starts as an empty list, so getItems gives a list rather than null until setItems replaces
	 * it.
	 */
	private List<SurveyListEntity> items = new ArrayList<SurveyListEntity>();

	public void setCode(String code) {
		this.code = code;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<SurveyListEntity> getItems() {
		return items;
	}

	public void setItems(List<SurveyListEntity> items) {
		this.items = items;
	}
}
