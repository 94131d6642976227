/*
 * Holds the payload of a GROUP_ADD_NOTIFY message: a group id, a group name and a text. toJSON
 * writes them under the keys gid, gname and msg, and toString returns that same JSON as text.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddNotifyDO extends AbstractBizDO {
	private long gid;
	private String gname;
	private String msg;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_ADD_NOTIFY;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		// With org.json, putting a null value removes the key, so a gname or msg that was never
		// set is left out of the output.
		json.put("gname", gname);
		json.put("msg", msg);
		
		return json;
	}
}
