/*
 * Payload for FRIENDS_GROUP_UPDATE holding a group id, a name and a boxed sort value, all written
 * by toJSON.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupUpdateDO extends AbstractBizDO {
	private long friendsGroupId;
	private String friendsGroupName;
	private Integer groupSort;

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_UPDATE;
	}

	public Integer getGroupSort() {
		return groupSort;
	}

	public void setGroupSort(Integer groupSort) {
		this.groupSort = groupSort;
	}

	public long getFriendsGroupId() {
		return friendsGroupId;
	}

	public void setFriendsGroupId(long friendsGroupId) {
		this.friendsGroupId = friendsGroupId;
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
		json.put("friendsGroupId", friendsGroupId);
		json.put("friendsGroupName", friendsGroupName);
		// friendsGroupId always appears, 0 if unset; a null name or groupSort removes its key
		// because org.json's put drops nulls, e.g. id 4 with only a name gives no groupSort key.
		json.put("groupSort", groupSort);
		return json;
	}
}
