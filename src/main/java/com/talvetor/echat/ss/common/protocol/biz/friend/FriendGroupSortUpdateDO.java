/*
 * Payload for FRIENDS_GROUP_SORT_UPDATE holding one group id and its sort value; toJSON writes
 * friendsGroupId and friendsGroupSort.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsGroupSortUpdate command data.
 *
 */
public class FriendGroupSortUpdateDO extends AbstractBizDO {

	private long friendsGroupId;
	/**
	 * A primitive int, so unlike groupSort in FriendGroupAddDO it cannot be null and defaults to
	 * 0.
	 */
	private int friendsGroupSort;

	public long getFriendsGroupId() {
		return friendsGroupId;
	}

	public void setFriendsGroupId(long friendsGroupId) {
		this.friendsGroupId = friendsGroupId;
	}

	public int getFriendsGroupSort() {
		return friendsGroupSort;
	}

	public void setFriendsGroupSort(int friendsGroupSort) {
		this.friendsGroupSort = friendsGroupSort;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_GROUP_SORT_UPDATE;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("friendsGroupId", friendsGroupId);
		// Any int, negative included, is passed through unchecked.
		json.put("friendsGroupSort", friendsGroupSort);
		return json;
	}

}
