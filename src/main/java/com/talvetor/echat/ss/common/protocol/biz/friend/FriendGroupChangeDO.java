/*
 * Payload for FRIENDS_GROUP_CHANGE holding a ruid with an original and a target friend group id;
 * toJSON writes all three longs under their field names.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsGroupChange command data.
 *
 */
public class FriendGroupChangeDO extends AbstractBizDO {

	private long ruid;
	private long originalFriendsGroupId;
	private long targetFriendsGroupId;

	public long getRuid() {
		return ruid;
	}

	public void setRuid(long ruid) {
		this.ruid = ruid;
	}

	public long getOriginalFriendsGroupId() {
		return originalFriendsGroupId;
	}

	public void setOriginalFriendsGroupId(long originalFriendsGroupId) {
		this.originalFriendsGroupId = originalFriendsGroupId;
	}

	public long getTargetFriendsGroupId() {
		return targetFriendsGroupId;
	}

	public void setTargetFriendsGroupId(long targetFriendsGroupId) {
		this.targetFriendsGroupId = targetFriendsGroupId;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_CHANGE;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		// Every key always appears because all fields are primitive; unset ones go out as 0, e.g.
		// ruid 3 and original 1 with no target gives targetFriendsGroupId 0.
		JSONObject json = new JSONObject();
		json.put("ruid", ruid);
		json.put("originalFriendsGroupId", originalFriendsGroupId);
		json.put("targetFriendsGroupId", targetFriendsGroupId);
		return json;
	}

}
