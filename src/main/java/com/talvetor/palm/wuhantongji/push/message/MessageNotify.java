package com.talvetor.palm.wuhantongji.push.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pushed notice (broadcast, report, hospital order or surgery), e.g.
 * {"module":"red_house_push_surgery_msg","transferType":6,"url":"手术预约","message":"..."}.
 * "url" is the notice's heading, "message" its text; both become a stored MessageEntity.
 */
public class MessageNotify extends InstantMessage {
	private String message;
	private String url;

	@Override
	public void parse(String json) throws JSONException {
		super.parse(json);
		JSONObject obj = new JSONObject(json);
		message = obj.optString("message", "");
		url = obj.optString("url", "");
	}

	/** Notices go to the notification bar unless a push listener has handled them. */
	@Override
	public boolean isShowByNotification() {
		return true;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}
}
