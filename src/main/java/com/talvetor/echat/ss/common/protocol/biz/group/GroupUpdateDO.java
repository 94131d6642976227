/*
 * Rename request for group gid, tagged MsgType.GROUP_UPDATE; toJSON writes gid and gname.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改讨论组名称
 */
public class GroupUpdateDO extends AbstractBizDO {
	private long gid;
	private String gname;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_UPDATE;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		// A null gname drops the "gname" key, as org.json removes keys put with null, while gid is
		// always written.
		json.put("gname", gname);
		return json;
	}
}
