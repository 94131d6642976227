/*
 * Payload for CHAT_OFFLINE_QUERY, extending AbstractPageResultDO and adding three long values,
 * ruid, startId and endId, which toJSON writes under the same keys.
 */
package com.talvetor.echat.ss.common.protocol.biz.chat;

import com.talvetor.echat.ss.common.protocol.biz.AbstractPageResultDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChatOfflineQuery command data.
 *
 */
public class ChatOfflineQueryDO extends AbstractPageResultDO {

	private long ruid;
	private long startId;
	private long endId;

	public long getRuid() {
		return ruid;
	}

	public void setRuid(long ruid) {
		this.ruid = ruid;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public long getEndId() {
		return endId;
	}

	public void setEndId(long endId) {
		this.endId = endId;
	}

	@Override
	public MsgType supportMsgType() {
		return MsgType.CHAT_OFFLINE_QUERY;
	}
	@Override
	public JSONObject toJSON() throws JSONException{
		// A fresh object is built instead of calling the superclass, so only these three keys
		// appear; unset fields go out as 0, e.g. ruid 7 alone gives startId 0 and endId 0.
		JSONObject json = new JSONObject();
		json.put("ruid", ruid);
	    json.put("startId", startId); 
	    json.put("endId", endId);
		return json;
	}
}
