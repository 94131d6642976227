/*
 * Single chat message body of message type CHAT; setters fill its five fields and toJSON writes
 * them under the same key names.
 */
package com.talvetor.echat.ss.common.protocol.biz.chat;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊消息：rid 为接收人，ts 为发送时间（毫秒），recordId 为客户端的记录号。
 */
public class ChatDO extends AbstractBizDO {
	private String rid;
	private String content;
	private long ts;
	private int type;
	private String recordId;

	@Override
	public MsgType supportMsgType() {
		return MsgType.CHAT;
	}

	public void setRid(String rid) {
		this.rid = rid;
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
		// JSONObject.put with a null value removes the key, so an unset rid, content or recordId
		// is left out of the body; ts and type are primitives and always written, as 0 when unset.
		json.put("rid", rid);
		json.put("content", content);
		json.put("ts", ts);
		json.put("type", type);
		json.put("recordId", recordId);
		return json;
	}
}
