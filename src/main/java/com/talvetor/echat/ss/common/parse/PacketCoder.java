/*
 * Converts between packets and bytes: a fixed header followed by the business object as UTF-8
 * JSON. The header holds total length (4 bytes), header length (2), protocol version (2), message
 * type (2), message id (4) and a flags byte at offset 14 packing QoS, action and encryption.
 * encode(Message) builds the body first so it can set the total length before writeHeader lays the
 * fields out; decodeHeader reads the same offsets back and unpacks the flags. createtHeader and
 * createAckHeader set no length fields themselves.
 */
package com.talvetor.echat.ss.common.parse;

import com.talvetor.echat.ss.common.exception.PacketHandlerException;
import com.talvetor.echat.ss.common.protocol.Header;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.common.protocol.constant.Action;
import com.talvetor.echat.ss.common.protocol.constant.EncryptType;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.common.protocol.s2s.S2sHeader;
import com.talvetor.echat.ss.common.util.ByteConverter;
import com.talvetor.echat.ss.common.util.CodeUtil;
import com.talvetor.echat.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * -------------------------------------------------------------------------------------------------------------------
 *  总长度(4)    | 头长度(2)     | 协议的版本(2)  |消息类别(2) | 消息Id(4) | QOS - Action - Encrypt = 1Byte
 *  ------------------------------------------------------------------------------------------------------------------
 *
 *  第14字节: QOS占bit 7-6, Action占bit 5, Encrypt占bit 4-1
 */
public class PacketCoder {

	static LogUtil log =  new LogUtil();

	/**
	 * 解码消息头
	 * @param data
	 * @return
	 * @throws PacketHandlerException
	 */
	public static Header decodeHeader(byte[] data) throws PacketHandlerException{
		// Any failure, such as an array shorter than 15 bytes, is logged and rethrown as
		// PacketHandlerException with the original as cause.
		Header header=new Header();
		try {
			header.setTotalLength(ByteConverter.byte2Int(data, 0));
			header.setHeaderLegth(ByteConverter.byte2Short(data, 4));
			header.setProtocolVersion(ByteConverter.byte2Short(data, 6));
			header.setMessageType(ByteConverter.byte2Short(data, 8));
			header.setMessageId(ByteConverter.byte2Int(data, 10));
			header = getQosActionEncr(header, data[14]);

		} catch (Exception e) {
			log.error(e);
			throw new PacketHandlerException("header解码异常:::",e);
		}
		return header;
	}


	/**
	 * s2s报文头解码
	 * @param data
	 * @return
	 */
	public static S2sHeader decodeS2sHeader(byte[] data){
		return null;
	}


	/**
	 * s2s报文头编码
	 * @param s2sHeader
	 * @return
	 */
	public static byte[] encodeS2sHeader(S2sHeader s2sHeader){
		if(s2sHeader==null){
			throw new IllegalArgumentException("s2sHeader is null");
		}
		return null;
	}

	/**
	 * 创建ACK消息
	 * @param orginHeader 原会话上的方向消息
	 * @return
	 */
	public static Header createAckHeader(Header orginHeader){
		if(orginHeader==null){
			throw new IllegalArgumentException("orginHeader is null");
		}
		if(orginHeader.getMessageId()==null){
			throw new IllegalArgumentException("orginPacket message id is null");
		}
		// Only the message id is copied from the original; every other field here is a fixed
		// value, and no length fields are set.
		Header ackHeader=new Header();
		ackHeader.setMessageType(MsgType.ACK.getVal());
		ackHeader.setActionType(Action.A.getVal());
		ackHeader.setQosLevel(QosLevel.NO_ACK.getVal());
		ackHeader.setMessageId(orginHeader.getMessageId());
		ackHeader.setEncryptType(EncryptType.NO.getVal());
		ackHeader.setProtocolVersion((short)1);
		return ackHeader;
	}


	/**
	 * 根据biz对象 创建默认的packet
	 * @param bizDO extends IBizDO
	 * @return
	 */
	public static <T extends IBizDO> Message<T> createDefaultPacket(T bizDO){
		Header header=createtHeader(bizDO.supportMsgType());
		Message<T> packet=new Message<T>();
		packet.setHeader(header);
		packet.setData(bizDO);
		return packet;
	}

	/** 默认版本号是1
	 * 根据 消息类型 创建一个默认的Header
	 * @param msgType
	 * @return
	 */
	public static Header createtHeader(MsgType msgType){
		// Lengths and message id are left to the caller; encode(Message) fills the total length,
		// while writeHeader throws if the message id is still null.
		Header header=new Header();
		header.setEncryptType(EncryptType.NO.getVal());
		header.setMessageType(msgType.getVal());
		header.setProtocolVersion((short)1);
		header.setQosLevel(QosLevel.NO_ACK.getVal());
		header.setActionType(Action.Q.getVal());
		return header;
	}


	/**
	 * 将Message混合消息 编码成byte[]
	 * @param packet
	 * @return bytes
	 * @throws PacketHandlerException 
	 */
	public static byte[] encode(Message<? extends IBizDO> packet) throws PacketHandlerException{
		// The header's message type must resolve to the same MsgType the body declares; a null
		// body skips the check and produces a header-only packet.
		if(!checkMessageType(packet)){
			throw new RuntimeException("创建消息出错,消息类型不符合规范...");
		}
		byte[] jsonBytes;
		if(packet.getData()==null){
			jsonBytes = new byte[0];
		}else{
			System.out.println(packet.getData().toString());
			try {
				// The body must extend AbstractBizDO for this cast; Java requires every runtime to
				// support UTF-8, so the fallback branch is not normally reached.
				jsonBytes =((AbstractBizDO) packet.getData()).toJSONString().getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				jsonBytes =((AbstractBizDO) packet.getData()).toJSONString().getBytes();
				e.printStackTrace();
			}
		}
		// Total length includes the header: a header length of 15 and a 20-byte body give a
		// 35-byte array with the body at offset 15. The header length must already be set, and the
		// total is written back into the caller's header.
		int totalLength = packet.getHeader().getHeaderLegth()+jsonBytes.length;
		packet.getHeader().setTotalLength(totalLength);
		byte[] bytes = new byte[totalLength];
		writeHeader(packet.getHeader(), bytes);
		// 将json字符串写入byte数组中
		if(jsonBytes.length==0)
			return bytes;
		System.arraycopy(jsonBytes, 0, bytes,packet.getHeader().getHeaderLegth(), jsonBytes.length);
		return bytes;
	}

	/**
	 * 编码消息头
	 * @param header
	 * @return
	 * @throws PacketHandlerException
	 */
	public static byte[] encode(Header header) throws PacketHandlerException{
		// The array is sized by header length alone, but writeHeader still needs a non-null total
		// length, so the caller must set one first.
		byte[] r =new byte[header.getHeaderLegth()];
		writeHeader(header, r);
		return r;
	}
	/**
	 * Writes fields big-endian from offset 0, fifteen bytes in all, and returns the same array,
	 * which must hold at least fifteen bytes. A null field throws PacketHandlerException after the
	 * earlier fields' bytes are already written.
	 */
	public static byte[] writeHeader(Header header,byte[] data) throws PacketHandlerException{
		int totalLen;
		short shortVal ;
		int messageIdVal;
		int pos=0;
		if (header.getTotalLength() == null) {
			throw new PacketHandlerException("totalLength不可为空:::");
		} else {
			totalLen = header.getTotalLength();
			data[pos++] = (byte) (totalLen >> 24);
			data[pos++] = (byte) (totalLen >> 16);
			data[pos++] = (byte) (totalLen >> 8);
			data[pos++] = (byte) totalLen;
		}
		if (header.getHeaderLegth() == null) {
			throw new PacketHandlerException("headerLegth不可为空:::");
		} else {
			shortVal = header.getHeaderLegth();
			data[pos++] = (byte) (shortVal >> 8);
			data[pos++] = (byte) shortVal;
		}
		if (header.getProtocolVersion() == null) {
			throw new PacketHandlerException("ProtocolVersion不可为空:::");
		} else {
			shortVal = header.getProtocolVersion();
			data[pos++] = (byte) (shortVal >> 8);
			data[pos++] = (byte) shortVal;
		}
		if (header.getMessageType() == null) {
			throw new PacketHandlerException("MessageType不可为空:::");
		} else {
			shortVal = header.getMessageType();
			data[pos++] = (byte) (shortVal >> 8);
			data[pos++] = (byte) shortVal;
		}
		if (header.getMessageId() == null) {
			throw new PacketHandlerException("MessageId不可为空:::");
		} else {
			messageIdVal = header.getMessageId();
			data[pos++] = (byte) (messageIdVal >> 24);
			data[pos++] = (byte) (messageIdVal >> 16);
			data[pos++] = (byte) (messageIdVal >> 8);
			data[pos++] = (byte) messageIdVal;
		}

		if (header.getEncryptType() == null) {
			throw new PacketHandlerException("EncryptType不可为空:::");
		}else if(header.getQosLevel() == null){
			throw new PacketHandlerException("QosLevel不可为空::");
		}else if(header.getActionType() == null){
			throw new PacketHandlerException("actionType不可为空::");
		}

		data[pos++] = makeQosActionEncr(header.getQosLevel(), header.getActionType(), header.getEncryptType());
		return data;
	}
	/**
	 * 判断消息对象类型 和 其所在泛型类型 是否统一
	 * @param packet
	 * @return
	 */
	private static <T extends IBizDO > boolean checkMessageType(Message<T> packet) {
		// If MsgType.valueof gives null for an unknown code, the comparison fails unless the body
		// also reports null.
		return packet.getData()!=null ? checkMessageType(MsgType.valueof(packet.getHeader().getMessageType()), packet.getData()) : true;
	}

	private static < T extends IBizDO> boolean checkMessageType(MsgType msgType, T biz) {
		return msgType == biz.supportMsgType();
	}

	/**
	 * @param qos
	 * @param action
	 * @param encrypt 根据三个字节 返回混合的字节
	 */
	private static byte makeQosActionEncr(byte qos, byte action, byte encrypt) {
		// QoS keeps 2 bits at 7-6, action 1 bit at 5, encryption 4 bits at 4-1, and bit 0 stays
		// zero; higher input bits are dropped. Example: qos 1, action 1, encrypt 1 give 64 + 32 +
		// 2 = 98 (0x62).
		return (byte) (((qos & 0x03) << 6) | ((action & 0x01) << 5) | ((encrypt & 0x0F) << 1));
	}

	/**
	 * 将混合的标志字节拆开
	 * @param header
	 * @param flags
	 * @return
	 */
	private static Header getQosActionEncr(Header header, byte flags) {
		byte qos, action , encrypt;
		// Inverse of makeQosActionEncr: from 98, 98>>6 & 3 = 1, 98>>5 & 1 = 1 and 98>>1 & 0x0F =
		// 1; masking after each shift strips the sign bits a negative byte carries.
		qos = (byte) ((flags >> 6) & 0x03);
		action = (byte) ((flags >> 5) & 0x01);
		encrypt = (byte) ((flags >> 1) & 0x0F);
		header.setQosLevel(qos);
		header.setActionType(action);
		header.setEncryptType(encrypt);
		return header;
	}

	// 打印出16进制
	public static void printHexMessage(Message<? extends IBizDO> msg) throws PacketHandlerException {

		// Encoding here also sets the header's total length as a side effect.
		byte[] bytes = encode(msg);

		CodeUtil.printHexString(bytes);
	}

}
