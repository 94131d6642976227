/*
 * Extends a message with server-to-server routing: an S2sHeader, source and target company ids, a
 * target JID and a creation time. getFromJid, getToHost, setToHost and getClientChannelId all read
 * through s2sHeader, so it must be set before they are called. setToJid keeps toJid and the
 * header's JID in step when a header exists, and copy relies on that by attaching the header
 * first.
 */
package com.talvetor.echat.ss.common.protocol;

import com.talvetor.echat.ss.common.item.JID;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.common.protocol.s2s.S2sHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class Packet<T extends IBizDO> extends Message<T> {
	private S2sHeader s2sHeader;

	private String fromCompId;
	private String toCompId;
	private JID toJid;
	/**
	 * Stamped at construction, so a copy gets its own later time rather than the original's.
	 */
	private long createTime = System.currentTimeMillis();

	public S2sHeader getS2sHeader() {
		return s2sHeader;
	}

	public static Packet<IBizDO> createEmptyPacket() {
		return new Packet<IBizDO>();
	}

	public String getFromCompId() {
		return fromCompId;
	}

	public void setFromCompId(String fromCompId) {
		this.fromCompId = fromCompId;
	}

	public String getToCompId() {
		return toCompId;
	}

	public void setToCompId(String toCompId) {
		this.toCompId = toCompId;
	}

	public void setS2sHeader(S2sHeader s2sHeader) {
		this.s2sHeader = s2sHeader;
	}

	public JID getToJid() {
		return toJid;
	}

	public void setToJid(JID toJid) {
		// Mirrors the JID into s2sHeader only if one is already attached; a header attached later
		// keeps whatever JID it had.
		this.toJid = toJid;
		if (this.s2sHeader != null) {
			this.s2sHeader.setToJid(toJid);
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * No null check, so this throws NullPointerException when no S2sHeader has been set.
	 */
	public JID getFromJid() {
		return s2sHeader.getFromJid();
	}

	public String getToHost() {
		return s2sHeader.getToHost();
	}

	public void setToHost(String toHost) {
		s2sHeader.setToHost(toHost);
	}

	public String getClientChannelId() {
		return s2sHeader.getClientChannelId();
	}

	public S2sHeader copyS2sHeader() {
		return s2sHeader == null ? null : this.s2sHeader.copy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Packet<T> copy() {
		Packet<T> msg = new Packet<T>();
		if (this.header != null) {
			msg.setHeader(this.header.copy());
		}
		if (this.data != null) {
			msg.setData((T) this.data.copy());
		}
		// The header is copied before toJid so that setToJid also writes the copied JID into the
		// new header.
		if (this.s2sHeader != null) {
			msg.setS2sHeader(this.s2sHeader.copy());
		}
		if (this.toJid != null) {
			msg.setToJid(this.toJid.copy());
		}
		msg.setFromCompId(this.fromCompId);
		msg.setToCompId(this.toCompId);
		return msg;
	}

	/**
	 * Returns a plain Message holding copies of header and data only; the packet's routing fields
	 * are dropped.
	 */
	public Message<T> copyMessage() {
		return super.copy();
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = super.toJSON();
		json.put("createTime", createTime);
		return json;
	}

	@Override
	public String toJSONString() {
		JSONObject json = null;
		try {
			json = toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
