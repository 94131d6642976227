/*
 * Leave-group request for group gid, tagged MsgType.GROUP_QUIT; toJSON's only key is "gid".
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出讨论组
 */
public class GroupQuitDO extends AbstractBizDO {
	private long gid;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_QUIT;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// An unset gid is sent as 0, the long default.
		json.put("gid", gid);
		return json;
	}
}
