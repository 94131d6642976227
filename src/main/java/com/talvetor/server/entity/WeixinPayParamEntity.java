/*
 * Holds the WeChat pay parameters parsed from a reply, all as strings, together with the reply's
 * code, flag and message. The reply fields and appKey can only be set, while the payment fields
 * used to build a pay request each have a getter too.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * WeChat pay parameters with the reply's code, flag and message (parseWeixinPayParams).
 */
public class WeixinPayParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * code, flag and message have setters only, so nothing can read the reply's status back out of
	 * this object.
	 */
	private String code;
	private String flag;
	private String message;
	private String payParam;
	private String appId;
	/**
	 * appKey has a setter but no getter, so a stored value cannot be read back through this class.
	 */
	private String appKey;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * The timestamp is a string like every other field here, so any numeric use needs a parse
	 * first.
	 */
	private String timeStamp;

	public void setCode(String code) {
		this.code = code;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPayParam() {
		return payParam;
	}

	public void setPayParam(String payParam) {
		this.payParam = payParam;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
