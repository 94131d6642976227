package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list reply. subItemNumber is a count of a second level, e.g. the matching doctors
 * over all hospitals of a hospital search.
 */
public class ResultListEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPageNum;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private int subItemNumber;
	private List<T> resultList = new ArrayList<T>();

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public void setSubItemNumber(int subItemNumber) {
		this.subItemNumber = subItemNumber;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
}
