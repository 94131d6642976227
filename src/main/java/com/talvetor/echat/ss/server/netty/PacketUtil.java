/*
 * Converts between Packet objects and a wire format made of a fixed 15-byte header followed by a
 * JSON body, optionally AES-encrypted as Base64 text. The header holds total length (int), header
 * length (short), protocol version (short), message type (short), message id (int) and one flag
 * byte that packs QoS, action and encrypt type. encode and wirtePacket serialize a packet after
 * checking that its message type matches the body, and parse and decodeHeader read one frame back.
 * Factory methods build request, answer and ACK headers, and helpers dump a buffer's readable
 * bytes.
 */
package com.talvetor.echat.ss.server.netty;

import com.talvetor.echat.ss.common.exception.PacketHandlerException;
import com.talvetor.echat.ss.common.protocol.Header;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.common.protocol.constant.Action;
import com.talvetor.echat.ss.common.protocol.constant.EncryptType;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.common.util.AesUtil;
import com.talvetor.echat.ss.common.util.CodeUtil;
import com.talvetor.echat.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.json.JSONException;

public class PacketUtil {
	static LogUtil log = new LogUtil();

	/**
	 * 解码协议头后读取数据部分；数据不足时把读指针退回到协议头之后并返回null。
	 * 数据部分被读出，但不解析为biz对象。
	 */
	public static Packet<IBizDO> parse(ByteBuf buff) throws PacketHandlerException {
		// decodeHeader consumes 15 bytes here, and a buffer with fewer than that makes it throw
		// rather than return null.
		Header header = decodeHeader(buff);
		Packet<IBizDO> packet = null;
		buff.markReaderIndex();
		int totalLength = header.getTotalLength();
		int headerLength = header.getHeaderLegth().shortValue();
		// totalLength counts the header too, so the body is totalLength minus headerLength; e.g.
		// 42 and 15 leave 27 body bytes.
		if (totalLength < 0 || headerLength < 0 || totalLength < headerLength) {
			log.error("header长度异常,totalLength:" + totalLength + ",headerLength:" + headerLength);
			throw new PacketHandlerException("header长度异常:::totalLength=" + totalLength + ",headerLength=" + headerLength);
		}
		int remainingBytes = totalLength - headerLength;
		if (buff.readableBytes() < remainingBytes) {
			buff.resetReaderIndex();
			packet = null;
		} else {
 			packet = new Packet<>();
			if (remainingBytes == 0) {
				packet.setHeader(header);
				// discardReadBytes compacts the buffer and drops the consumed frame, so the next
				// frame starts at index 0.
				buff.discardReadBytes();
			} else {
				IBizDO biz = null;
				byte[] dataBytes = new byte[remainingBytes];
				buff.readBytes(dataBytes, 0, remainingBytes);
				
				packet.setData(biz);
				packet.setHeader(header);
				buff.discardReadBytes();
			}
		}
		return packet;
	}

	/**
	 * The returned direct buffer is reference-counted and belongs to the caller, which must
	 * release it or hand it to something that does.
	 */
	public static ByteBuf encode(Packet<? extends IBizDO> packet) throws PacketHandlerException {
		ByteBuf buff = Unpooled.directBuffer();
		wirtePacket(packet, buff);
		return buff;
	}
	public static void wirtePacket(Packet<? extends IBizDO> packet, ByteBuf buff) throws PacketHandlerException{
		// A packet with null data always passes this check, so reaching the log below means the
		// data is non-null.
		if (!checkMessageType(packet)) {
			try {
				log.error("创建消息出错,消息类型不符合规范,packet:"+packet.getData().toJSON().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			throw new RuntimeException("创建消息出错,消息类型不符合规范...");
		}
		String dataStr = null;
		byte[] jsonBytes = null;
		if (packet.getData() == null) {
			jsonBytes = new byte[0];
		} else {
			dataStr = ((AbstractBizDO) (packet.getData())).toJSONString();		
			// When the header's encrypt type is AES, the body is the Base64 ciphertext of the
			// JSON; otherwise it is the JSON's UTF-8 bytes.
			jsonBytes = packet.getHeader().getEncryptType().equals(EncryptType.AES.getVal())
					? AesUtil.encrypt(dataStr).getBytes() : dataStr.getBytes(java.nio.charset.Charset.forName("UTF-8"));
		}
		
		// totalLength is the body plus the 15 header bytes, e.g. a 27-byte body gives 42. It must
		// be set before writeHeader, which rejects a null totalLength.
		int contentLength = jsonBytes.length;Header header = packet.getHeader();// 获取协议头
		// 数据部分总字节+头部最小字节
		header.setTotalLength(contentLength + 15);//设置总长度
		PacketUtil.writeHeader(header, buff);
		buff.writeBytes(jsonBytes);// 写数据到流中
	}
	/**
	 * Fields are written in the same order decodeHeader reads them, and the header length is
	 * always written as 15. Checks are interleaved with writes, so a null field found after the
	 * first write leaves a partial header in buff when the exception is thrown.
	 */
	private static ByteBuf writeHeader(Header header, ByteBuf buff) throws PacketHandlerException {
		if (header.getTotalLength() == null) {
			log.error("totalLength不可为空,packet:" + header.toString());
			throw new PacketHandlerException("totalLength不可为空:::");
		}
		buff.writeInt(header.getTotalLength());
		if (header != null) {
			buff.writeShort(15);
		}
		if (header.getProtocolVersion() == null) {
			throw new PacketHandlerException("ProtocolVersion不可为空:::");
		}
		buff.writeShort(header.getProtocolVersion());
		if (header.getMessageType() == null) {
			log.error("MessageType不可为空,packet:" + header.toString());
			throw new PacketHandlerException("MessageType不可为空:::");
		}
		buff.writeShort(header.getMessageType());
		if (header.getMessageId() == null) {
			log.error("MessageId不可为空,packet:" + header.toString());
			throw new PacketHandlerException("MessageId不可为空:::");
		}
		buff.writeInt(header.getMessageId());
		if (header.getEncryptType() == null) {
			log.error("EncryptType不可为空,packet:" + header.toString());
			throw new PacketHandlerException("EncryptType不可为空:::");
		}
		if (header.getQosLevel() == null) {
			log.error("QosLevel不可为空,packet:" + header.toString());
			throw new PacketHandlerException("QosLevel不可为空::");
		}
		if (header.getActionType() == null) {
			throw new PacketHandlerException("actionType不可为空::");
		}
		buff.writeByte(makeQosActionEncr(header.getQosLevel(),
				header.getActionType(), header.getEncryptType()));
		return buff;
	}

	public static Header decodeHeader(ByteBuf buff) throws PacketHandlerException {
		Header header = new Header();
		try{
			header.setTotalLength(buff.readInt());
			header.setHeaderLegth(buff.readShort());
			header.setProtocolVersion(buff.readShort());
			header.setMessageType(buff.readShort());
			header.setMessageId(buff.readInt());
			return getQosActionEncr(header, buff.readByte());
		}catch(Exception ex){
			ex.printStackTrace();
			throw new PacketHandlerException("header解码异常:::"+ex.getMessage());
		}
		
	}

	/**
	 * 创建对原始包的ACK包，沿用原始包的消息ID
	 */
	public static Packet<?> createACKPacket(Packet<?> orginPacket) {
		// The ACK has no body, so createPacket skips the message-type check, and its QoS is
		// NO_ACK.
		if (orginPacket == null) {
			throw new IllegalArgumentException("orginPacket is null");
		}
		if (orginPacket.getHeader() == null || orginPacket.getHeader().getMessageId() == null) {
			throw new IllegalArgumentException("orginPacket message id is null");
		}
		Packet<?> packet = createPacket(MsgType.ACK,
				EncryptType.NO, (short) 1, QosLevel.NO_ACK,
				Action.Q, null);
		packet.getHeader().setMessageId(orginPacket.getHeader().getMessageId());
		return packet;
	}

	private static <T extends IBizDO> Packet<T> createPacket(
			MsgType msgType,
			EncryptType encryptType, short protocolVersion, QosLevel qos,
			Action action, T biz) {
		if (biz != null) {
			boolean support = checkMessageType(msgType, biz);
			if (!support) {
				throw new RuntimeException("创建消息出错,消息类型和biz的不符合.");
			}
		}
		// The message id is left unset, and callers must set it before encoding because
		// writeHeader rejects a null message id.
		Header header = new Header();
		header.setEncryptType(encryptType.getVal());
		header.setMessageType(msgType.getVal());
		header.setProtocolVersion(protocolVersion);
		header.setQosLevel(qos.getVal());
		header.setActionType(action.getVal());
		Packet<T> packet = new Packet<>();
		packet.setHeader(header);
		packet.setData(biz);
		return packet;

	}

	/**
	 * 创建请求包
	 */
	public static <T extends IBizDO> Packet<T> createDefaultPacket(T biz) {
		if (biz == null) {
			throw new IllegalArgumentException("bizdo can't be null.");
		}

		return createPacket(biz.supportMsgType(), EncryptType.NO,
				(short) 1, QosLevel.NO_ACK, Action.Q, biz);
	}

	/**
	 * 创建请求包
	 */
	public static <T extends IBizDO> Packet<T> createDefaultPacketNeedACK(T biz) {
		if (biz == null) {
			throw new IllegalArgumentException("bizdo can't be null.");
		}

		return createPacket(biz.supportMsgType(), EncryptType.NO,
				(short) 1, QosLevel.ONCE_SECCUSS, Action.Q,
				biz);
	}

	/**
	 * 针对消息需要回ACK的
	 */
	public static <T extends IBizDO> Packet<T> createAckResponseACK() {
		// Same header as createACKPacket but with no message id or body, so the caller must set
		// the id before the packet can be encoded.
		Header header = new Header();
		header.setEncryptType(EncryptType.NO.getVal());
		header.setMessageType(MsgType.ACK.getVal());
		header.setProtocolVersion((short) 1);
		header.setQosLevel(QosLevel.NO_ACK.getVal());
		header.setActionType(Action.Q.getVal());
		Packet<T> packet = new Packet<>();
		packet.setHeader(header);
		return packet;
	}

	/**
	 * 创建回应包
	 */
	public static <T extends IBizDO> Packet<T> createDefaultPacketA(
			Packet<?> originPacket, T biz) {
		return createAnswerPacket(originPacket, biz, false);
	}
	
	/**
	 * 创建回应包
	 */
	public static <T extends IBizDO> Packet<T> createAnswerPackNeedAck(
			Packet<?> originPacket, T biz) {
		return createAnswerPacket(originPacket, biz, true);
	}

	/**
	 * 创建回应包
	 */
	public static <T extends IBizDO> Packet<T> createAnswerPacket(
			Packet<?> originPacket, T biz, boolean needAck) {
		if (biz == null) {
			throw new IllegalArgumentException("bizdo can't be null.");
		}
		// Answers are marked with Action.A and take the original message id; needAck picks
		// ONCE_SECCUSS instead of NO_ACK. originPacket and its header must be non-null.
		Packet<T> aPacket = createPacket(biz.supportMsgType(), EncryptType.NO,
				(short) 1, 
				needAck?QosLevel.ONCE_SECCUSS:QosLevel.NO_ACK,
				Action.A, biz);
		aPacket.getHeader().setMessageId(originPacket.getHeader().getMessageId());
		return aPacket;
	}

	private static <T extends IBizDO> boolean checkMessageType(Message<T> packet) {
		return packet.getData() == null ? true : checkMessageType(
				MsgType.valueof(packet.getHeader().getMessageType()),
				packet.getData());
	}

	/**
	 * Compares by identity, so the header's type must resolve to the exact MsgType constant the
	 * body declares.
	 */
	private static <T extends IBizDO> boolean checkMessageType(MsgType msgType,
			T biz) {
		return msgType == biz.supportMsgType();
	}

	/**
	 * 把qos(3位)、action(1位)、encrypt(3位)压入一个字节
	 */
	private static byte makeQosActionEncr(byte qos, byte action, byte encrypt) {
		// Bits 7-5 hold qos, bit 4 holds action, bits 3-1 hold encrypt and bit 0 stays 0; e.g. qos
		// 1, action 1, encrypt 2 gives 32+16+4 = 52. Higher bits of each input are masked away.
		return (byte) ((qos & 7) << 5
				| (action & 1) << 4 | (encrypt & 7) << 1);
	}

	/**
	 * 从一个字节中解出qos、action、encrypt并写入header
	 */
	private static Header getQosActionEncr(Header header, byte flags) {
		// flags is signed, so >> sign-extends, but the masks keep only the wanted bits; e.g. 0xE0
		// (-32) still yields qos 7.
		byte qos = (byte) ((flags >> 5) & 7);
		byte action = (byte) ((flags >> 4) & 1);
		byte encrypt = (byte) ((flags >> 1) & 7);
		header.setQosLevel(qos);
		header.setActionType(action);
		header.setEncryptType(encrypt);
		return header;
	}

	/**
	 * 获取流的字节数组
	 */
	public static byte[] read(ByteBuf buf) {
		// getBytes with an explicit index leaves readerIndex unchanged, so the buffer can still be
		// read afterwards.
		byte[] bytes = new byte[buf.readableBytes()];
		buf.getBytes(buf.readerIndex(), bytes);
		return bytes;
	}

	public static String toHexString(ByteBuf buf) {
		String result = null;
		try {
			// Works on a copy that is released afterwards, so the original buffer's indexes stay
			// as they were. Any failure is printed and null is returned.
			ByteBuf copy = buf.copy(buf.readerIndex(), buf.readableBytes());
			byte[] bytes = new byte[buf.readableBytes()];
			copy.getBytes(0, bytes);
			copy.release();
			result = CodeUtil.byte2HexString(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void PrintHexString(ByteBuf buf) {
		System.out.println(PacketUtil.toHexString(buf));
	}
}
