/*
 * Request to remove members from group gid, tagged MsgType.GROUP_DEL_MEM; toJSON writes gid and
 * the ids as a JSON array.
 */
package com.talvetor.echat.ss.common.protocol.biz.group;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除讨论组成员：gid 为群id，uidList 为成员id列表。
 */
public class GroupDelMemDO extends AbstractBizDO {
	private long gid;
	private List<Long> uidList;

	@Override
	public MsgType supportMsgType() {
		return MsgType.GROUP_DEL_MEM;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setUidList(List<Long> uidList) {
		this.uidList = uidList;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		// The array is built even for a null list, giving "uidList":[]; repeated ids are copied as
		// they are, in list order.
		JSONArray uids = new JSONArray();
		if (uidList != null) {
			for (Long uid : uidList) {
				uids.put(uid);
			}
		}
		json.put("uidList", uids);
		return json;
	}
}
