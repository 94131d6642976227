/*
 * Owns the client's Netty connection. init builds an event loop group and bootstrap, installs the
 * idle, heartbeat, encoder and decoder handlers, and blocks until connected; it stores the channel
 * in a static field shared by all instances. Requests go out through send, asyncSend or login.
 * Before writing, a packet without an id gets the next value of a per-instance counter, and
 * tracked requests are registered in MsgFactory.msg under that id so ClientDecoder can match the
 * reply or ack. init must have connected before send or asyncSend is called, since both write to
 * the channel directly.
 */
package com.talvetor.echat.client;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.AbstractBizDO;
import com.talvetor.echat.ss.common.protocol.biz.user.UserFastLoginDO;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 建立socket的connect通道以及packet的发送
 */
public class ClientProxy {
	
	static ClientProxy clientProxy;
	private Bootstrap bootstrap;
	private EventLoopGroup grouop;
	private static SocketChannel channel=null;
	private LogUtil log=new LogUtil();
	/**
	 * Ids start at a random value below 10000 and are incremented before use, so the first id is
	 * one above that start.
	 */
	AtomicInteger messageId=new AtomicInteger((int)(Math.random()*10000));
	private String host;
	private int port;
	/**
	 * Uses a fixed default host and port.
	 */
	public ClientProxy() {
		host="192.168.1.106";
		port=7001;
	}

	public ClientProxy(String ip,int port) {
		this.host=ip;
		this.port=port;
	}

	public static ClientProxy getInstants( ) {
        return clientProxy;
    }

	public void init(){
		//--bootstrap[启动器 能通过很多方式连接到netty的服务上启动客户端]
		//--eventLoopGroup
		//--自定义handler[控制服务器状态的一些东东 自定义协议过滤常用写在这里]
				if(grouop!=null && !isActive()){
					// A previous group whose channel is no longer active is shut down before being
					// replaced.
					grouop.shutdownGracefully();
				}
				grouop=new NioEventLoopGroup();
				bootstrap=new Bootstrap();
		        try {
					bootstrap.group(grouop)
					.channel(NioSocketChannel.class)
			        .remoteAddress(host,port)
			        .option(ChannelOption.SO_KEEPALIVE, true)
			        .handler(
			        		new ChannelInitializer<SocketChannel>() {
			                    @Override
			                    protected void initChannel(SocketChannel ch) throws Exception {
									ChannelPipeline pipeline = ch.pipeline();
							         // Reader idle fires after 190 seconds without reads, writer
							         // and all idle after 300 seconds; ClientDecoder turns these
							         // events into a close or a heartbeat.
							         pipeline.addLast("ping", new IdleStateHandler(190, 300, 300, TimeUnit.SECONDS));  
			                        // Outbound writes pass through handlers from the last added to
			                        // the first; HeartbeatEncoder encodes only Integer messages.
			                        pipeline.addLast(new HeartbeatEncoder()); 
			                        pipeline.addLast(new ClientEncoder());
									pipeline.addLast(new ClientDecoder());
			                    }
				        });
		        	// sync blocks the calling thread until the connection attempt completes.
		        	ChannelFuture fu=	bootstrap.connect().sync();
	    	         channel=(SocketChannel) fu.channel();	
			} catch (InterruptedException e) {
				e.printStackTrace();		
				// If interrupted while connecting, the partly built channel and group are
				// released.
				close();
			}
	}
	
	public Message<?> login(String uid, String token, String resource){
		UserFastLoginDO biz= new UserFastLoginDO();
		// The login id joins the user id and resource with a slash, e.g. "u1" and "phone" give
		// "u1/phone".
		biz.setJid(uid+"/"+resource);
		biz.setToken(token);
	    Packet<UserFastLoginDO> fast =PacketUtil.createDefaultPacket(biz);
	 	return send(fast);
	}
	
	public void close(){
		   try{
				    if(channel!=null){
						channel.disconnect();
						channel.close();
						// Fields are nulled so isActive reports false and a later init starts
						// afresh.
						channel=null;
				       }
				    if(grouop!=null){
						grouop.shutdownGracefully();
						grouop=null;
				       }
	     }catch (Exception e) {
	    	 e.printStackTrace();
		}
	}
	
	public Message<?> send(Message<?> packet){
		if(packet.getHeader().getMessageId()==null){
			packet.getHeader().setMessageId(messageId.incrementAndGet());
		}
		MsgRequest msgRequest=new MsgRequest();
		msgRequest.setRequest(packet);
		// Registering before the write means a reply arriving quickly on the event loop already
		// finds its request in MsgFactory.msg.
		MsgFactory.msg.put(packet.getHeader().getMessageId(), msgRequest);
		channel.writeAndFlush(packet);
		log.v("sendPacket request:"+packet.getHeader().toString()+"---"+((AbstractBizDO) packet.getData()).toJSONString());
		return msgRequest.getResponse();
	}

	public boolean isActive(){
		if(channel!=null){
		return channel.isActive();
		}
		return false;
	}
	
	public boolean asyncSend(Message<?> packet){
		if(packet.getHeader().getMessageId()==null){
			packet.getHeader().setMessageId(messageId.incrementAndGet());
		}
		// Only packets with QoS ONCE_SECCUSS are tracked, so only they can later be matched by an
		// ack; the method returns true regardless of the write's outcome.
		if(packet.getHeader().getQosLevel().shortValue()==QosLevel.ONCE_SECCUSS.getVal()){
			MsgRequest msgRequest=new MsgRequest();
			msgRequest.setRequest(packet);
			MsgFactory.msg.put(packet.getHeader().getMessageId(), msgRequest);
		}
		channel.writeAndFlush(packet);
		log.v("sendPacket request:"+packet.getHeader().toString()+"---"+((AbstractBizDO) packet.getData()).toJSONString());
		return true;
	}

	public void sendAckResponse(Message<?> packet){
		if(channel!=null){
			channel.writeAndFlush(packet);
			log.v("sendAckResponse:"+packet.getHeader().toString());
		}
	}
	
	public void sendHeart(){
		if(channel!=null){
			// HeartbeatEncoder encodes the Integer 4 as the 4-byte heartbeat that ClientDecoder
			// also recognises.
			channel.writeAndFlush(4);
			log.v("sendHeart:"+4);
		}
	}
	
}
