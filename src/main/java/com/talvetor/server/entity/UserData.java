package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * The login state kept by ServerClientImpl in the private file "userData". A null
 * authentication means logged out.
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authentication;
	private String accountName;
	private String userId;

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
