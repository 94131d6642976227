/*
 * Outbound encoder for heartbeats: any Integer written to the channel, such as 4 from
 * ClientProxy.sendHeart or the idle handler, becomes one 4-byte big-endian int.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.util.LogUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class HeartbeatEncoder extends MessageToByteEncoder<Integer> {
	private LogUtil log= new LogUtil();
	@Override
	protected void encode(ChannelHandlerContext ctx, Integer msg, ByteBuf out)
			throws Exception {
		
		log.v("herbeat:"+msg);
		out.writeInt(msg);

	}

}
