/*
 * Logout message body for USER_LOGOUT; it holds no fields, and toJSON returns a fresh empty JSON
 * object each time, so the type code alone identifies the request.
 */
package com.talvetor.echat.ss.common.protocol.biz.user;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutDO extends AbstractBizDO {
	@Override
	public MsgType supportMsgType() {
		return MsgType.USER_LOGOUT;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		return json;
	}
}
