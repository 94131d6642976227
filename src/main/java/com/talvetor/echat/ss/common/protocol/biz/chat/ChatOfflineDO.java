/*
 * Carries the CHAT_OFFLINE message type and no fields of its own; toJSON returns an empty object,
 * so it serializes as {}.
 */
package com.talvetor.echat.ss.common.protocol.biz.chat;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatOffline command data.
 *
 */
public class ChatOfflineDO extends AbstractBizDO {

	@Override
	public MsgType supportMsgType() {
		return MsgType.CHAT_OFFLINE;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException{
		JSONObject json = new JSONObject();
		return json;
	}

}
