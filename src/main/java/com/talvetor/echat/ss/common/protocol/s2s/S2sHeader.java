/*
 * Serializable routing header for messages passed between servers. It carries the sending and
 * receiving host, the sender and target JIDs, the originating client channel id, an app id, an
 * auth level and a delivery-failure flag. Each constructor fills only the destination, either a
 * target JID or a client channel id, and leaves the rest to setters. copy() produces a second
 * header whose fields can be reassigned without touching this one.
 */
package com.talvetor.echat.ss.common.protocol.s2s;

import com.talvetor.echat.ss.common.item.JID;
import com.talvetor.echat.ss.common.protocol.constant.AuthLevel;

import java.io.Serializable;

public class S2sHeader implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized headers readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3170340703616714318L;
	private String fromHost;// 消息发送方
	private String toHost;

	private String clientChannelId;// 客户端channelId
	private String appId;
	
	private JID fromJid;
	
	private JID toJid;
	
	private boolean isDeliveredFail=false;

	private AuthLevel authLevel;

	public S2sHeader() {

	}

	public S2sHeader(String toHost, JID toJid) {
		this.toHost = toHost;
		this.toJid = toJid;
	}
	public S2sHeader(String toHost, String clientChannelId) {
		this.toHost = toHost;
		this.clientChannelId = clientChannelId;
	}

	public JID getToJid() {
		return toJid;
	}

	public void setToJid(JID toJid) {
		this.toJid = toJid;
	}

	public boolean isDeliveredFail() {
		return isDeliveredFail;
	}

	public void setDeliveredFail(boolean isDeliveredFail) {
		this.isDeliveredFail = isDeliveredFail;
	}

	public AuthLevel getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(AuthLevel authLevel) {
		this.authLevel = authLevel;
	}

	public JID getFromJid() {
		return fromJid;
	}

	public void setFromJid(JID fromJid) {
		this.fromJid = fromJid;
	}

	public String getFromHost() {
		return fromHost;
	}

	public void setFromHost(String fromHost) {
		this.fromHost = fromHost;
	}

	public String getToHost() {
		return toHost;
	}

	public void setToHost(String toHost) {
		this.toHost = toHost;
	}

	public String getClientChannelId() {
		return clientChannelId;
	}

	public void setClientChannelId(String clientChannelId) {
		this.clientChannelId = clientChannelId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * Shallow copy: the new header references the same JID and AuthLevel objects. isDeliveredFail
	 * is not carried over, so the copy always starts with it false.
	 */
	public S2sHeader copy(){
		S2sHeader cp = new S2sHeader();
		cp.setAuthLevel(this.authLevel);
		cp.setClientChannelId(this.clientChannelId);
		cp.setFromJid(this.fromJid);
		cp.setToJid(this.toJid);
		cp.setFromHost(this.fromHost);
		cp.setToHost(this.toHost);
		cp.setAppId(this.appId);
		return cp;
	}

	/**
	 * Lists every field except authLevel.
	 */
	@Override
	public String toString() {
		return "S2sHeader [fromHost=" + fromHost + ", toHost=" + toHost
				+ ", clientChannelId=" + clientChannelId+", fromJid="+this.fromJid+", appId=" + appId + ", toJid=" + this.toJid + ", isDeliveredFail="+this.isDeliveredFail+ "]";
	}

}
