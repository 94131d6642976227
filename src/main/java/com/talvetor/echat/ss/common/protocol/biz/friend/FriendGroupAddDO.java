/*
 * Payload for FRIENDS_GROUP_ADD holding a new group's name and sort value, both written by toJSON.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupAddDO extends AbstractBizDO {

	private String friendsGroupName;
	/**
	 * Boxed, so it can be null, unlike the primitive fields in the sibling payloads.
	 */
	private Integer groupSort;

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_ADD;
	}

	public Integer getGroupSort() {
		return groupSort;
	}

	public void setGroupSort(Integer groupSort) {
		this.groupSort = groupSort;
	}

	public String getFriendsGroupName() {
		return friendsGroupName;
	}

	public void setFriendsGroupName(String friendsGroupName) {
		this.friendsGroupName = friendsGroupName;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("friendsGroupName", friendsGroupName);
		// With org.json, a null name or groupSort removes its key, e.g. name "A" with no sort
		// yields only friendsGroupName.
		json.put("groupSort", groupSort);
		return json;
	}

}
