/*
 * Sets whether a group's messages are received without alerts, under GROUP_SHIELD. A group id and
 * a receive state are kept in primitive fields and serialized as gid and receState.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群是否接收不提醒
 * 
 */
public class GroupShieldDO extends AbstractBizDO {
	private long gid;
	private int receState;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_SHIELD;
	}

	public Integer getReceState() {
		return receState;
	}

	/**
	 * Like setGid, this boxed setter unboxes into a primitive, so passing null throws
	 * NullPointerException.
	 */
	public void setReceState(Integer receState) {
		this.receState = receState;
	}
	
	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}

	@Override
	public String toString() {
		return toJSONString();
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		json.put("receState", receState);
		return json;
	}
}
