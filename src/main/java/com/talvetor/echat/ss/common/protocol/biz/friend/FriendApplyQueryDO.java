/*
 * Payload for FRIENDS_APPLY_QUERY carrying a single friendsApplyId, which toJSON writes under the
 * same key.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendApplyQuery command data.
 *
 */
public class FriendApplyQueryDO extends AbstractBizDO {

	private long friendsApplyId;

	public long getFriendsApplyId() {
		return friendsApplyId;
	}

	public void setFriendsApplyId(long friendsApplyId) {
		this.friendsApplyId = friendsApplyId;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_APPLY_QUERY;
	}
	@Override
	public JSONObject toJSON() throws JSONException{
		JSONObject json = new JSONObject();
		// An unset id is sent as 0 rather than omitted, because the field is a primitive long.
		json.put("friendsApplyId", friendsApplyId);
		return json;
	}

}
