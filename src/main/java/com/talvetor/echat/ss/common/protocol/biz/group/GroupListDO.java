/*
 * Requests the caller's group list under GROUP_LIST; it declares no fields of its own, and toJSON
 * always returns an empty object.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractPageResultDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我的群列表
 * 
 */
public class GroupListDO extends AbstractPageResultDO {

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_LIST;
	}


	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		return json;
	}
}
