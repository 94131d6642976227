package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 编码器：把 Packet 按 ClientPacketUtil 的格式（15字节报文头 + JSON 报文体）写出。
 * 心跳的 Integer 不经过这里，由 HeartbeatEncoder 处理。
 */
public class ClientEncoder extends MessageToByteEncoder<Packet<?>> {

	@Override
	protected void encode(ChannelHandlerContext ctx, Packet<?> msg, ByteBuf out)
			throws Exception {
		ClientPacketUtil.wirtePacket(msg, out);
	}
}
