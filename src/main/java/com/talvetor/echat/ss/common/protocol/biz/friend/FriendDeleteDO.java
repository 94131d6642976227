/*
 * Payload for FRIENDS_DELETE holding a ruid and a deleteType, both written by toJSON.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsDelete command data.
 *
 */
public class FriendDeleteDO extends AbstractBizDO {

	/*
	 * 1:好友传来的数据 2:我删除的数据
	 */
	private int deleteType = 1;
	private long ruid;

	public int getDeleteType() {
		return deleteType;
	}

	/**
	 * No range check: any int is stored and serialized, not only the two values named above.
	 */
	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
	}

	public long getRuid() {
		return ruid;
	}

	public void setRuid(long ruid) {
		this.ruid = ruid;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_DELETE;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ruid", ruid);
		// deleteType keeps its initial 1 unless set, so a fresh object serializes with deleteType
		// 1 and ruid 0.
		json.put("deleteType", deleteType);
		return json;
	}

}
