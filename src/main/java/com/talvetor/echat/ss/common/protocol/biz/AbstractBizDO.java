/*
 * Gives business payloads default answers: version 1, no version range, no from or to JID, no ACK
 * and a null copy, plus a toJSONString built on each subclass's toJSON.
 */
package com.talvetor.echat.ss.common.protocol.biz;

import com.talvetor.echat.ss.common.item.JID;
import com.talvetor.echat.ss.common.protocol.VersionRange;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractBizDO implements IBizDO {

	@Override
	public short version() {
		return 1;
	}

	@Override
	public VersionRange supportVersion() {
		return null;
	}

	@Override
	public JID fetchTo() {
		return null;
	}

	@Override
	public JID fetchFrom() {
		return null;
	}

	@Override
	public boolean needACK() {
		return false;
	}

	/**
	 * Returning null means Message.copy and Packet.copy give the copy null data unless a subclass
	 * overrides this.
	 */
	@Override
	public IBizDO copy() {
		return null;
	}
	public String toJSONString(){
		JSONObject json;
		try {
			json = toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
			// Rethrown unchecked with only the message text, so the original cause is not
			// attached.
			throw new RuntimeException(e.getMessage());
		}
		return json.toString();
	}
}
