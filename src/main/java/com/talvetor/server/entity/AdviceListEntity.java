/*
 * One page of AdviceEntity items, with the current page number, the page count and a page size
 * that defaults to 10.
 */
package com.talvetor.server.entity;

import java.util.ArrayList;
import java.util.List;

public class AdviceListEntity {

	public int currentPageNum;
	public int pageSize = 10;
	public int pageCount;
	public List<AdviceEntity> items = new ArrayList<AdviceEntity>();

}
