/*
 * Group chat message for group gid, tagged MsgType.GROUP_MSG; toJSON writes all five fields under
 * their own names with no conversion.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊消息
 */
public class GroupChatDO extends AbstractBizDO {
	private long gid;
	private String content;
	private long ts;
	private int type;
	private String recordId;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_MSG;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// gid, ts and type are primitives and go out as 0 when unset, while a null content or
		// recordId is left out, since org.json drops keys put with null.
		json.put("gid", gid);
		json.put("content", content);
		json.put("ts", ts);
		json.put("type", type);
		json.put("recordId", recordId);
		return json;
	}
}
