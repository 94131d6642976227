/*
 * Callbacks for the connection lifecycle: connecting, closing normally or on error, going
 * inactive, and each stage of a reconnect, from countdown to success or failure.
 */
package com.talvetor.listener;

import com.talvetor.subject.EChatConnection;

public interface ConnectionListener {
	/**
	 * 已经连接到服务，进行登录校验
	 */
	void connected(EChatConnection connection);
	
	/**
	 * 连接关闭
	 */
	void connectionClose();
	
	/**
	 * 连接不活跃
	 */
	void connectionInActive();
	
	/**
	 * 连接发生异常而关闭
	 */
	void connectionCloseOnError(Exception e);

	/**
	 * 连接异常，连接重试
	 * 
	 */
	void reconnectingIn(int seconds);
	 
	/**
	 * 连接重试后，连接成功
	 *
	 */
	void reconnectionSuccessful();
	 
	/**
	 * 连接重试失败
	 * 
	 */
	void reconnectionFailed(Exception e);
}
