/*
 * Payload for FRIENDS_APPLY_ACCEPT holding an accept flag, ruid, gId and remarks, all written by
 * toJSON under their field names.
 */
package com.talvetor.echat.ss.common.protocol.biz.friend;

import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FriendsApplyAccept command data.
 *
 */
public class FriendApplyAcceptDO extends AbstractBizDO {

	private boolean accept;// 是否接收
	private long ruid;// 接收者ID
	private long gId;// 好友分组
	private String remarks;// 备注
	

	@Override
	public MsgType supportMsgType() {
		return MsgType.FRIENDS_APPLY_ACCEPT;
	}

	public boolean isAccept() {
		return accept;
	}

	public void setAccept(boolean accept) {
		this.accept = accept;
	}

	public long getRuid() {
		return ruid;
	}

	public void setRuid(long ruid) {
		this.ruid = ruid;
	}

	public long getGId() {
		return gId;
	}

	public void setGId(long gId) {
		this.gId = gId;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	@Override
	public JSONObject toJSON() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("ruid", ruid);
	    json.put("accept", accept); 
	    json.put("gId", gId);
	    // A null remarks drops its key, since org.json's put removes a key given null; the
	    // primitive fields always appear, as false or 0 when unset.
	    json.put("remarks", remarks);
		return json;
	}

}
