package com.talvetor.echat.ss.common.protocol.biz;

import com.talvetor.echat.ss.common.item.JID;
import com.talvetor.echat.ss.common.protocol.VersionRange;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of one packet. Each implementation serves exactly one message type, and its JSON form is
 * what goes on the wire.
 */
public interface IBizDO {

	MsgType supportMsgType();

	short version();

	/** Null means every protocol version. */
	VersionRange supportVersion();

	JID fetchTo();

	JID fetchFrom();

	boolean needACK();

	IBizDO copy();

	JSONObject toJSON() throws JSONException;
}
