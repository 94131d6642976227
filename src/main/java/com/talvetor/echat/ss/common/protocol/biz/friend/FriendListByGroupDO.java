/*
 * Payload for FRIENDS_LIST_BY_GROUPID carrying a friendGroupId together with pageNo and pageSize;
 * toJSON writes all three under their field names.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsListByGroup command data.
 *
 */
public class FriendListByGroupDO extends AbstractBizDO {

	private long friendGroupId;
	private int pageNo;
	private int pageSize;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getFriendGroupId() {
		return friendGroupId;
	}

	public void setFriendGroupId(long friendGroupId) {
		this.friendGroupId = friendGroupId;
	}
	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_LIST_BY_GROUPID;
	}
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("friendGroupId", friendGroupId);
		// Paging values are sent exactly as set, with no range check; left unset, they go out as
		// pageNo 0 and pageSize 0.
		json.put("pageNo", pageNo);
		json.put("pageSize", pageSize);
		return json;
	}

}
