/*
 * Offline message query for group gid, tagged MsgType.GROUP_OFFLINE_MSG_QUERY; toJSON writes the
 * three ids as JSON numbers.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群离线消息查询：取群 gid 中 startId 到 endId 的离线消息。
 */
public class OfflineGroupMsgQueryDO extends AbstractBizDO {
	private long startId;
	private long endId;
	private long gid;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_OFFLINE_MSG_QUERY;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public void setEndId(long endId) {
		this.endId = endId;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The range bounds go out exactly as set, with 0 for any not set; nothing here compares
		// startId with endId.
		json.put("startId", startId);
		json.put("endId", endId);
		json.put("gid", gid);
		return json;
	}
}
