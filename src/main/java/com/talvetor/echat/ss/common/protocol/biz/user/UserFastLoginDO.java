/*
 * Fast-login request tagged MsgType.USER_FAST_LOGIN; toJSON puts jid and token into one JSON
 * object as given.
 */
package com.talvetor.echat.ss.common.protocol.biz.user;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登录：jid 为 "userId/resource"，token 为 HTTP 登录得到的 authentication。
 */
public class UserFastLoginDO extends AbstractBizDO {
	private String jid;
	private String token;

	@Override
	public MsgType supportMsgType() {
		return MsgType.USER_FAST_LOGIN;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// jid is written as one string, not split at the slash; a null jid or token leaves its key
		// out.
		json.put("jid", jid);
		json.put("token", token);
		return json;
	}
}
