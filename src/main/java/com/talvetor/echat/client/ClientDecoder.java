/*
 * Client-side inbound handler. It splits the byte stream into frames using a 4-byte total-length
 * prefix and acts on each frame itself instead of passing it on. A frame whose first int is 4 is a
 * heartbeat and triggers a heartbeat ack. Any other frame is parsed by ClientPacketUtil.decode. An
 * ack-type packet clears its pending request in MsgFactory. Any other packet goes to
 * EChatConnection, and if a request with the same message id is waiting, the packet becomes its
 * response and its waiters are woken. Idle events from the IdleStateHandler earlier in the
 * pipeline lead to a close or an outgoing heartbeat.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.IBizDO;
import com.talvetor.echat.ss.server.connection.ChannelUtil;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;
import com.talvetor.subject.EChatConnection;
import com.talvetor.subject.PingManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.EmptyByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.List;

/**
 * 解码器
 * 	  使用LengthFieldBasedFrameDecoder处理粘包、半包
 *  开头4个字节为整数4（只含长度字段的帧）时为心跳包；
 *  否则读取消息总长度，可读长度不小于消息总长度时解码报文头和消息体。
 */
public class ClientDecoder extends LengthFieldBasedFrameDecoder {
	private static final String TAG="ClientDecoder";
    private static final int maxLength=Integer.MAX_VALUE;//int类型的最大值
    static LogUtil log=new LogUtil();
    
    /**
     * 心跳包的数据
     */
    protected final static int ping = 4;
    
	public ClientDecoder() {
		// The arguments are max frame length, length-field offset 0, length-field size 4,
		// adjustment -4 and strip 0, so the frame size equals the length value: a prefix of 40
		// yields a 40-byte frame that still begins with its own length field.
		super(maxLength, 0, 4,-4,0);//长度字段占4字节，长度值包含长度字段自身
	}
	
	/**
	 * Every path returns null, so no frame reaches later handlers and all dispatch happens here.
	 */
	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in)
		throws Exception {
		log.v("client received msg======"+in.readableBytes());
		// A heartbeat is exactly the 4-byte int 4, which as a length prefix means a frame with no
		// payload; peeking with getInt leaves the reader index untouched when the frame is not a
		// heartbeat.
		if (in.readableBytes() >= ping && in.getInt(in.readerIndex()) == ping) {//心跳数据
			
			// Consumes the heartbeat so the next frame starts at the reader index.
			in.readInt();
			EChatConnection.getInstance().sendHeartAck();
		} else {

			// The parent returns null until a whole frame is buffered; a non-null frame is a
			// retained buffer that this method must release, hence the finally block.
			ByteBuf buff = (ByteBuf) super.decode(ctx, in);
			if (buff == null)
				return null;
			try {
			if (in instanceof EmptyByteBuf)
				return null;
			// Reads the total length and then resets, so ClientPacketUtil.decode still sees the
			// frame from its first byte.
			buff.markReaderIndex();
			int total_length = buff.readInt();
			buff.resetReaderIndex();
			if (buff.readableBytes() < total_length)
				return null;
			Packet<IBizDO> p = ClientPacketUtil.decode(buff);
			if (p == null)
				return null;
			log.v("received msg decode result:"+p.toJSONString());
			// Message type 1 is an ack: removing the entry by message id ends tracking of a
			// request that ClientProxy registered before sending.
			if (1 == p.getHeader().getMessageType()) {

				log.v("received ack===");
				MsgFactory.removeMap(p.getHeader().getMessageId());
				
			}else{

				// The pending request is looked up by the incoming message id, under which
				// ClientProxy stored it before writing.
				MsgRequest msgRequest = MsgFactory.msg.get(p.getHeader().getMessageId());
				EChatConnection.getInstance().onReveive(p);
				if(msgRequest!=null){
				msgRequest.setResponse(p);
				// notifyAll needs the request's monitor; threads waiting on this MsgRequest wake
				// and can read the response set just above.
				synchronized (msgRequest) {
					msgRequest.notifyAll();
				}
				}else{
					// No pending request matches this id, so the packet is handled as an
					// unsolicited chat message.
					log.v("can no find msg id ");
					EChatConnection.getInstance().getChatMessage(p);
				}
			}
			} finally {
				// Releases the retained frame on every path, including early returns and
				// exceptions.
				buff.release();
			}

		}
		return null;
	}
	  @Override  
	  protected void decodeLast(ChannelHandlerContext ctx, ByteBuf in,  
	            List<Object> out) throws Exception {  
	          super.decodeLast(ctx, in, out);  
	      }  

	  @Override  
	   public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {  
	       super.exceptionCaught(ctx, cause);  
	   }

    @Override
      public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
          if(evt instanceof IdleStateEvent){
              IdleStateEvent event = (IdleStateEvent) evt;
              //如果读通道处于空闲状态，说明没有接收到心跳命令  
              if(event.state().equals(IdleState.READER_IDLE)){  
                  // No read for 190 seconds (see ClientProxy.init): the connection is closed and
                  // PingManager is told.
                  log.info("READER_IDLE"+ChannelUtil.getIpPort(ctx.channel(), false)+"---"+ctx.channel().isOpen()+"---"+ctx.channel().isActive());
                  ctx.close();
                  PingManager.getInstance().pingIdle();
              }else if(event.state().equals(IdleState.WRITER_IDLE)){  
                  log.info("WRITER_IDLE"+ChannelUtil.getIpPort(ctx.channel(), false));
                  // Writing from the channel rather than ctx sends the Integer through the whole
                  // outbound pipeline, where HeartbeatEncoder turns it into the 4-byte heartbeat.
                  ctx.channel().write(ping);//heart
                  ctx.channel().flush();
              }else if(event.state().equals(IdleState.ALL_IDLE)){  
                  log.info("ALL_IDLE "+ChannelUtil.getIpPort(ctx.channel(), false));
                  ctx.channel().write(ping);//heart
                  ctx.channel().flush();
                                   }  
          }  
          super.userEventTriggered(ctx, evt);  
      }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        log.e(TAG,"ClientDecoder inactive~");
        // Each disconnect, including the close on reader idle, reports a failed ping after the
        // parent handler has run.
        PingManager.getInstance().pingFailed();
    }

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		log.v(TAG,"ClientDecoder active~");
	}
}
