/*
 * One prescription list row with three string fields that start as empty strings, so the getters
 * return "" rather than null unless a setter is given null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 处方列表 （模型）
 *
 */
public class PrescriptionRecordEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**处方号*/
	private String mRecipeIdString = "";
	/**处方医生（挂号医生）姓名*/
	private String mExpertNameString = "";
	/**处方日期*/
	private String mFeeDateString = "";

	/**
	 * The accessor names drop the m prefix, so the bean properties are recipeIdString,
	 * expertNameString and feeDateString.
	 */
	public String getRecipeIdString() {
		return mRecipeIdString;
	}

	public void setRecipeIdString(String recipeIdString) {
		this.mRecipeIdString = recipeIdString;
	}

	public String getExpertNameString() {
		return mExpertNameString;
	}

	public void setExpertNameString(String expertNameString) {
		this.mExpertNameString = expertNameString;
	}

	public String getFeeDateString() {
		return mFeeDateString;
	}

	public void setFeeDateString(String feeDateString) {
		mFeeDateString = feeDateString;
	}
	
	
}
