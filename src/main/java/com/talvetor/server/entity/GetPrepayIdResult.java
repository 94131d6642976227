/*
 * Holds the fields needed to start a WeChat payment for one order, all as text set one by one
 * through setters without checks.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * WeChat pay parameters of an order (parseWeixinPayParam).
 */
public class GetPrepayIdResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * payParam is stored next to the separate fields below; nothing here derives either from the
	 * other.
	 */
	private String payParam;
	private String appId;
	private String appKey;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * The timestamp is kept as a string exactly as given, not as a number.
	 */
	private String timeStamp;

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
