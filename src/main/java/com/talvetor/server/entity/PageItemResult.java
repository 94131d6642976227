/*
 * Holds one page of a paged list as serializable data: page number, page size, page count and
 * record count as ints, plus that page's items. The list starts empty rather than null, though
 * setList stores whatever list it is given.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list reply (parseSearchDoctor, parseMyorders).
 */
public class PageItemResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All four counts start at 0 and stay there until their setters are called.
	 */
	private int pageNo;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	/**
	 * T is the item type of the page, fixed by whoever creates the result.
	 */
	private List<T> list = new ArrayList<T>();

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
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

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
