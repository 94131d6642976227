package com.talvetor.echat.ss.common.protocol.biz;

/**
 * Base for queries that page their result. Subclasses decide whether the page fields go into
 * their JSON body.
 */
public abstract class AbstractPageResultDO extends AbstractBizDO {
	protected int pageNo;
	protected int pageSize;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
