/*
 * Holds an advert's image address and link address, built either from two strings or from a JSON
 * object whose "image" and "url" keys fill the logo and link fields. Both constructors store
 * values through the public setters.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertEntity implements Serializable {

	private static final long serialVersionUID = 777752120859705057L;
	private String mLogoUrl;
	private String mLinkUrl;

	public AdvertEntity(String logoUrl, String linkUrl) {
		setLogoUrl(logoUrl);
		setLinkUrl(linkUrl);
	}

	/**
	 * org.json's getString throws JSONException when "image" or "url" is missing, so this
	 * constructor never returns a half-filled advert.
	 */
	public AdvertEntity(JSONObject obj) throws JSONException {
		setLogoUrl(obj.getString("image"));
		setLinkUrl(obj.getString("url"));
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String mLogoUrl) {
		this.mLogoUrl = mLogoUrl;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String mLinkUrl) {
		this.mLinkUrl = mLinkUrl;
	}

}
