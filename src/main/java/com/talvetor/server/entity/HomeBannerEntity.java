package com.talvetor.server.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A home-screen banner (parseBanner, items[]): its picture, and the page (url, title) a tap opens.
 * A banner without url is only decorative.
 */
public class HomeBannerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String picture;
	private String title;
	private String url;

	public String getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Reads one banner item {picture, title, url}; title and url may be absent.
	 */
	public static HomeBannerEntity parseJson(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("banner item is not an object");
		}
		HomeBannerEntity entity = new HomeBannerEntity();
		entity.picture = json.getString("picture");
		entity.title = json.optString("title", "");
		entity.url = json.optString("url", "");
		return entity;
	}
}
