/*
 * Netty encoder that writes each outbound Integer heartbeat as a single byte and logs the peer's
 * ip_port at info level.
 */
package com.talvetor.echat.ss.server.netty;

import com.talvetor.echat.ss.server.connection.ChannelUtil;
import com.talvetor.echat.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class  HeartbeatEncoder extends MessageToByteEncoder<Integer> {
	static LogUtil log = new LogUtil();
	@Override
	protected void encode(ChannelHandlerContext ctx, Integer msg, ByteBuf out) throws Exception {
		if(log.isInfoEnabled()){
			log.info("send hearbeat:" + ChannelUtil.getIpPort(ctx.channel(), false));
		}
		// writeByte keeps only the low 8 bits, so 257 is sent as 1.
		out.writeByte(msg);
	}

}
