/*
 * Shield setting for one friend, tagged MsgType.FRIEND_SHIELD; toJSON writes friendUserId and
 * state as JSON numbers.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽好友消息：state 为消息接收设置。
 */
public class FriendShieldDO extends AbstractBizDO {
	private long friendUserId;
	private int state;

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIEND_SHIELD;
	}

	public void setFriendUserId(long friendUserId) {
		this.friendUserId = friendUserId;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// Both fields are primitives, so an unset one is sent as 0 rather than left out; state is
		// written exactly as set.
		json.put("friendUserId", friendUserId);
		json.put("state", state);
		return json;
	}
}
