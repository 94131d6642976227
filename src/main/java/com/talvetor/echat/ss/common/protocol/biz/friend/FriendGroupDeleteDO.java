/*
 * Payload for FRIENDS_GROUP_DELETE carrying one friendGroupId, which toJSON writes under that key.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsGroupDelete command data.
 *
 */
public class FriendGroupDeleteDO extends AbstractBizDO {

	private long friendGroupId;

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_DELETE;
	}

	public long getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(long friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// A primitive long, so an unset id is written as 0 rather than left out.
		json.put("friendGroupId", friendGroupId);
		return json;
	}

}
