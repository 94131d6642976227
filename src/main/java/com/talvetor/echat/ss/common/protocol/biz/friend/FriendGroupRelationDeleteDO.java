/*
 * Payload for FRIENDS_GROUP_RELATION_DELETE holding a single ruid and a friendGroupId, both
 * written by toJSON.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsDeleteGroupRelation command data.
 *
 */
public class FriendGroupRelationDeleteDO extends AbstractBizDO {

	private long ruid;
	private long friendGroupId;

	public long getRuid() {
		return ruid;
	}

	public void setRuid(long ruid) {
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
		return MsgType.FRIENDS_GROUP_RELATION_DELETE;
	}
	@Override
	public JSONObject toJSON() throws JSONException{
		JSONObject json = new JSONObject();
		// Both keys always appear since the fields are primitive; e.g. ruid 9 alone yields
		// friendGroupId 0.
		json.put("ruid", ruid);
		json.put("friendGroupId", friendGroupId);
		return json;
	}

}
