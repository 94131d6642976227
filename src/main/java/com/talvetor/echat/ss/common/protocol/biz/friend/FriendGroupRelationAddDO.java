/*
 * Payload for FRIENDS_GROUP_RELATION_ADD pairing a list of ruid values with one friendGroupId;
 * toJSON writes both, and toString returns that JSON text.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsAddGroupRelation command data.
 *
 */
public class FriendGroupRelationAddDO extends AbstractBizDO {

	/**
	 * A list here, unlike the single long ruid in FriendGroupRelationDeleteDO.
	 */
	private List<Long> ruid;
	private long friendGroupId;

	public List<Long> getRuid() {
		return ruid;
	}

	public void setRuid(List<Long> ruid) {
		this.ruid = ruid;
	}

	public long getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(long friendGroupId) {
		this.friendGroupId = friendGroupId;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_RELATION_ADD;
	}

	@Override
	public String toString() {
		// Goes through toJSONString, so a JSONException reaches the caller as a RuntimeException.
		return toJSONString();
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ruid", ruid);
		json.put("friendGroupId", friendGroupId);
		return json;
	}

}
