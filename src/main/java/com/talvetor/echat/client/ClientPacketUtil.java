/*
 * Converts between Packet objects and the wire format. The format is a 15-byte header (int total
 * length, short header length, short protocol version, short message type, int message id, one
 * flag byte) followed by a JSON body that may be AES-encrypted. wirtePacket checks the body type,
 * builds the body bytes, sets the total length and writes the header, then the body. decode reads
 * the header through decodeHeader and then the body, decrypting when the flag byte names AES. The
 * flag byte packs QoS level, action type and encryption type; makeQosActionEncr builds it and
 * getQosActionEncr splits it again.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.exception.PacketHandlerException;
import com.talvetor.echat.ss.common.protocol.Header;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.common.protocol.constant.EncryptType;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.util.AesUtil;
import com.talvetor.echat.ss.common.util.CodeUtil;
import com.talvetor.echat.util.LogUtil;

import io.netty.buffer.ByteBuf;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * @Description: 报文处理基础util
 *               如涉及报文固定字段写入读取操作，请在本类中实现，不得在外部调用Netty原生方法
 */
public class ClientPacketUtil {

	static LogUtil log=new LogUtil();

	/**
	 * 
	 * @Title: wirtePacket
	 * @Description: 用于netty框架中的报文编码
	 */
	@SuppressWarnings("rawtypes")
	public static void wirtePacket(Packet<? extends IBizDO> packet, ByteBuf buff)
			throws PacketHandlerException {

		// A body whose class does not support the header's message type is rejected before
		// anything is written to the buffer.
		if (!checkMessageType(packet)) {
			try {
				log.error(
						"创建消息出错,消息类型不符合规范,packet:"
								+ packet.getData().toJSON().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			throw new RuntimeException("创建消息出错,消息类型不符合规范...");

		}
		// 对字符串加密
		// 加密后为byte类型数据
		byte[] jsonb = null;
		// A packet without data is sent as a header-only frame whose total length is 15.
		if (packet.getData() == null) {
			// 若data为空
			jsonb = new byte[0];
		} else {
			// An AES body is the encrypted string's bytes in the platform default charset; a plain
			// body is UTF-8 JSON, falling back to the default charset.
			if (packet.getHeader().getEncryptType().equals(EncryptType.AES.getVal())) {
				String dataStr = ((AbstractBizDO) packet.getData())
						.toJSONString();
				jsonb = AesUtil.encrypt(dataStr).getBytes();

			} else {
				try {
					jsonb = ((AbstractBizDO) packet.getData()).toJSONString()
							.getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					jsonb = ((AbstractBizDO) packet.getData()).toJSONString()
							.getBytes();
					e.printStackTrace();
				}
			}
		}

		int contentLength = jsonb.length;
		Header h = packet.getHeader();
		// The total length counts the header too: the added widths sum to 15, so a 25-byte body
		// gives 40, the value ClientDecoder uses as the frame size.
		h.setTotalLength(contentLength + 4 + 2 + 2 + 4 + 1 + 2);
		// 写入协议头
		writeHeader(h, buff);

		
		// 写入消息体
		buff.writeBytes(jsonb);

	}

	private static ByteBuf writeHeader(Header header, ByteBuf buff)
			throws PacketHandlerException {
		// The total length must be set beforehand because it is the first field written.
		if(header.getTotalLength()==null){
			log.error("totalLength不可为空,packet:"+header.toString());
			throw new PacketHandlerException("totalLength不可为空:::");
		}
		buff.writeInt(header.getTotalLength());
		if(header!=null){
			// The header length is written as the constant 15, the combined size of the fields
			// written in this method.
			buff.writeShort(15);
		}
		
		if (header.getProtocolVersion() == null) {
			throw new PacketHandlerException("ProtocolVersion不可为空:::");
		}
		buff.writeShort(header.getProtocolVersion());

		if (header.getMessageType() == null) {
			log.error("MessageType不可为空,packet:"+header.toString());
			throw new PacketHandlerException("MessageType不可为空:::");
		}
		buff.writeShort(header.getMessageType());
		if (header.getMessageId() == null) {
			log.error("MessageId不可为空,packet:"+header.toString());
			throw new PacketHandlerException("MessageId不可为空:::");
		}
		buff.writeInt(header.getMessageId());
		// Encryption type, QoS and action are not written separately but packed into the final
		// flag byte, so all three are checked before it is built.
		if (header.getEncryptType()==null) {
			log.error("EncryptType不可为空,packet:"+header.toString());
			throw new PacketHandlerException("EncryptType不可为空:::");
		}

		if (header.getQosLevel() == null) {
			log.error("QosLevel不可为空,packet:"+header.toString());
			throw new PacketHandlerException("QosLevel不可为空::");
		}
		if (header.getActionType() == null) {
			throw new PacketHandlerException("actionType不可为空::");
		}
		
		buff.writeByte(makeQosActionEncr(header.getQosLevel(), header.getActionType(),header.getEncryptType()));
		return buff;
	}

	/**
	 * @Title: checkMessageType
	 * @Description: 检查报文header中报文类型是否与报文对应的实际biz类型匹配
	 * @param packet
	 * @return boolean 是否匹配
	 */
	private static <T extends IBizDO> boolean checkMessageType(
			Message<T> packet) {
		if (packet.getData() == null) {
			// 报文体为空时不校验 not all msg has data;
			return true;
		} else {
			// The MsgType for the header's message type code is compared by identity with the type
			// the data object reports supporting.
			return checkMessageType(MsgType.valueof(packet.getHeader()
					.getMessageType()), packet.getData());
		}
	}

	private  static <T extends IBizDO> boolean checkMessageType(
			MsgType msgType, T biz) {
		return msgType == biz.supportMsgType();
	}

	/**
	 * 
	 * @Title: QosActionEncr
	 * @Description: 创建flag标识
	 * @return 返回报文flag字节
	 */
	private static byte makeQosActionEncr(byte qos, byte action, byte encrypt) {
		// Bits 7-6 hold QoS, bit 5 the action, bits 4-1 the encryption type, and bit 0 stays 0;
		// the masks drop higher bits, e.g. qos 1, action 1, encrypt 2 gives 0x40|0x20|0x04 = 0x64.
		byte rstFlag = (byte) ((qos & 0x3) << 6 | (action & 0x1) << 5 | (encrypt & 0xf)
				<< 1);
		return rstFlag;
	}

	/**
	 * 
	 * @Title: getQosActionEncr
	 * @Description: 从flag字节中解析qosLevel、actionType和加密类型
	 * @return Header 处理完若干标示后的Header
	 */
	private static Header getQosActionEncr(Header header, byte flags) {
		// Masking after each shift discards the sign bits the byte gains when widened to int, so
		// 0x64 yields qos 1, action 1, encrypt 2, and flags with the top bit set still decode
		// correctly.
		byte qos = (byte) (flags >> 6 & 3);
		byte action = (byte) (flags >> 5 & 1);
		byte encrypt = (byte) (flags >> 1 & 15);
		header.setQosLevel(qos);
		header.setActionType(action);
		header.setEncryptType(encrypt);
		return header;
	}

	/**
	 * 从ByteBuf得到byte[]
	 * 
	 * @param buf
	 * @return
	 */
	public static byte[] read(ByteBuf buf) {
		// Copies all readable bytes with an absolute get, leaving the reader index where it was.
		byte[] bytes = new byte[buf.readableBytes()];
		buf.getBytes(buf.readerIndex(), bytes);
		return bytes;
	}

	/**
	 * 将ByteBuf转换为十六进制字符串
	 * 
	 * @param buf
	 * @return
	 */
	public static String toHexString(ByteBuf buf) {
		String s = null;
		try {
			// Works on a copy that is released after use, so the source buffer's indices do not
			// move; returns null if anything fails.
			ByteBuf c = buf.copy(buf.readerIndex(), buf.readableBytes());
			byte[] b = new byte[buf.readableBytes()];
			c.getBytes(0, b);
			c.release();
			s = CodeUtil.byte2HexString(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * @Title: decode
	 * @Description: 根据长度判断得到的buf长度是否可够解析出完整报文
	 * 
	 * @return Packet 不完整时返回null
	 */
	@SuppressWarnings("rawtypes")
	public static Packet<IBizDO> decode(ByteBuf buff)
			throws PacketHandlerException {
		// The mark lets an incomplete frame be rewound so the header is read again once more bytes
		// arrive.
		buff.markReaderIndex();
		Header header = decodeHeader(buff);
		int totalLength = header.getTotalLength();
		int headerLength = (int) header.getHeaderLegth();
		// Body length comes from the header's two length fields, e.g. total 40 minus header 15
		// leaves 25 body bytes.
		int remainingBytes = totalLength - headerLength;

		Packet p = null;
		if (buff.readableBytes() < remainingBytes) {
			// not a completely msg;
			buff.resetReaderIndex();
		} else {
			// decode body
			p = new Packet<IBizDO>();
			p.setHeader(header);		

			if (remainingBytes == 0) {
				// clear() resets both indices, so any bytes after this packet in the buffer count
				// as consumed.
				buff.clear();
			} else {
				byte[] dataBytes = new byte[remainingBytes];
				buff.readBytes(dataBytes, 0, remainingBytes);
				// The bytes are turned into a string with the platform default charset before any
				// AES decryption.
				String data = new String(dataBytes);
				if (header.getEncryptType().equals(EncryptType.AES.getVal())) {
					data = AesUtil.decrypt(data);
				}
				p.setStrData(data);
				buff.clear();
			}
		}
		return p;
	}

	public static Header decodeHeader(ByteBuf buff)
			throws PacketHandlerException {
		Header header = new Header();
		try {
			// decode header
			header.setTotalLength(buff.readInt());
			header.setHeaderLegth(buff.readShort());
			header.setProtocolVersion(buff.readShort());
			header.setMessageType(buff.readShort());
			header.setMessageId(buff.readInt());
			header = getQosActionEncr(header, buff.readByte());
			return header;
		} catch (Exception e) {
			throw new PacketHandlerException("header解码异常:::"+e.getMessage());
		}

	}

}
