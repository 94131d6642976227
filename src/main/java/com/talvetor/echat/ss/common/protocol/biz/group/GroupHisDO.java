/*
 * Requests group message history under GROUP_HIS, carrying a group id and an end timestamp; toJSON
 * writes only these two fields, as gid and endTs.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractPageResultDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史消息
 * gid:group的id
 * 
 */
public class GroupHisDO extends AbstractPageResultDO {
	private long gid;
	private long endTs;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_HIS;
	}


	public Long getGid() {
		return gid;
	}

	/**
	 * The Long argument is unboxed into a primitive field, so null throws NullPointerException; a
	 * gid never set serializes as 0.
	 */
	public void setGid(Long gid) {
		this.gid = gid;
	}
	
	public long getEndTs() {
		return endTs;
	}

	public void setEndTs(long endTs) {
		this.endTs = endTs;
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		json.put("endTs", endTs);
		
		return json;
	}
}
