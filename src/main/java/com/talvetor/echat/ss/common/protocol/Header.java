/*
 * Holds one packet header's fields as nullable wrappers, with accessors, a field-by-field copy and
 * a readable string for logs.
 */
package com.talvetor.echat.ss.common.protocol;

/**
 * 报文头（15字节，大端）：
 * 总长度(4) | 头长度(2) | 协议版本(2) | 消息类别(2) | 消息Id(4) | QOS-Action-Encrypt(1)
 * Fields stay null until set, so the coders can tell a missing value; the header length
 * defaults to 15.
 */
public class Header {
	/**
	 * The sum of the field widths, 4+2+2+2+4+1 = 15; it is also the starting value of headerLegth.
	 */
	public static final short DEFAULT_HEADER_LENGTH = 15;

	/**
	 * Unboxing an unset field into int or short throws NullPointerException, so check for null
	 * before reading it into a primitive.
	 */
	private Integer totalLength;
	/**
	 * The only field with a default, so a fresh Header or its copy carries 15 until set otherwise.
	 */
	private Short headerLegth = DEFAULT_HEADER_LENGTH;
	private Short protocolVersion;
	private Short messageType;
	private Integer messageId;
	/**
	 * These three values share a single header byte on the wire but are kept as separate fields
	 * here.
	 */
	private Byte qosLevel;
	private Byte actionType;
	private Byte encryptType;

	public Integer getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(Integer totalLength) {
		this.totalLength = totalLength;
	}

	public Short getHeaderLegth() {
		return headerLegth;
	}

	public void setHeaderLegth(Short headerLegth) {
		this.headerLegth = headerLegth;
	}

	public Short getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(Short protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public Short getMessageType() {
		return messageType;
	}

	public void setMessageType(Short messageType) {
		this.messageType = messageType;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public Byte getQosLevel() {
		return qosLevel;
	}

	public void setQosLevel(Byte qosLevel) {
		this.qosLevel = qosLevel;
	}

	public Byte getActionType() {
		return actionType;
	}

	public void setActionType(Byte actionType) {
		this.actionType = actionType;
	}

	public Byte getEncryptType() {
		return encryptType;
	}

	public void setEncryptType(Byte encryptType) {
		this.encryptType = encryptType;
	}

	/**
	 * Field-by-field copy; the wrapper values are immutable, so the copy shares nothing
	 * changeable with this header.
	 */
	public Header copy() {
		Header h = new Header();
		h.totalLength = totalLength;
		h.headerLegth = headerLegth;
		h.protocolVersion = protocolVersion;
		h.messageType = messageType;
		h.messageId = messageId;
		h.qosLevel = qosLevel;
		h.actionType = actionType;
		h.encryptType = encryptType;
		return h;
	}

	@Override
	public String toString() {
		// Unset fields print as null, so this never throws on a half-filled header.
		return "Header[totalLength=" + totalLength + ", headerLength=" + headerLegth
				+ ", version=" + protocolVersion + ", type=" + messageType + ", id=" + messageId
				+ ", qos=" + qosLevel + ", action=" + actionType + ", encrypt=" + encryptType + "]";
	}
}
