/*
 * Holds one city or area record as plain serializable data: four text fields, each stored by its
 * own setter exactly as given, with no checks, so any field that is never set stays null.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 城市/地区. Filled by parseGetCityList (areas[]) and parseGetHotCityList.
 */
public class CityEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaId;
	private String areaName;
	private String parentId;
	private String pinyin;

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
