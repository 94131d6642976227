/*
 * Friend request body tagged MsgType.FRIENDS_APPLY; toJSON writes the two set strings under "rid"
 * and "msg".
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友申请：rid 为被添加人，msg 为验证信息。
 */
public class FriendApplyDO extends AbstractBizDO {
	private String rid;
	private String msg;

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_APPLY;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// org.json drops a key that is put with null, so an unset rid or msg is simply absent from
		// the JSON.
		json.put("rid", rid);
		json.put("msg", msg);
		return json;
	}
}
