/*
 * Payload for FRIENDS_GROUP_LIST with no fields; only the message type is carried, and toJSON
 * returns an empty object.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsGroupList command data.
 *
 */
public class FriendGroupListDO extends AbstractBizDO {

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_LIST;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		return json;
	}

}
