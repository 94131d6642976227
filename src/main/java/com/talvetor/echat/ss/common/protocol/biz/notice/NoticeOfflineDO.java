/*
 * Message body for NOTICE_OFFLINE with no fields; toJSON returns a new empty object on each call,
 * so the message type is the whole content of this body.
 */
package com.talvetor.echat.ss.common.protocol.biz.notice;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeOfflineDO extends AbstractBizDO {
	@Override
	public MsgType supportMsgType() {
		return MsgType.NOTICE_OFFLINE;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		return json;
	}
}
