/*
 * Reads local and remote socket addresses from Netty NIO channels and formats them as
 * underscore-joined text, such as a channel id.
 */
package com.talvetor.echat.ss.server.connection;

import io.netty.channel.Channel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class ChannelUtil {

	public static String getChannelId(Channel channel) {
		String ret = getIpPort(channel, true);

		return new StringBuilder(ret == null ? "null" : ret).append("_").append(getIpPort(channel, false)).toString();
	}

	public static String getIp(Channel channel, boolean local) {
		InetSocketAddress address = getInetAddress(channel, local);
		return address == null ? null : address.getAddress().getHostAddress();
	}

	/**
	 * Only NioSocketChannel and NioServerSocketChannel are recognized. Any other channel type, or
	 * a channel without the requested address, yields null.
	 */
	public static InetSocketAddress getInetAddress(Channel channel, boolean local) {
		InetSocketAddress address = null;
		if (channel instanceof NioSocketChannel) {
			NioSocketChannel skchannel = (NioSocketChannel) channel;

			address = local ? skchannel.localAddress() : skchannel.remoteAddress();

		} else if (channel instanceof NioServerSocketChannel) {
			NioServerSocketChannel skchannel = (NioServerSocketChannel) channel;

			address = local ? skchannel.localAddress() : skchannel.remoteAddress();

		}
		return address;
	}

	public static String getIpPort(Channel channel, boolean local) {
		String ret = null;
		InetSocketAddress address = getInetAddress(channel, local);
		if (address != null)
			ret = new StringBuilder(address.getAddress().getHostAddress()).append("_").append(address.getPort()).toString();
		return ret;
	}

}
