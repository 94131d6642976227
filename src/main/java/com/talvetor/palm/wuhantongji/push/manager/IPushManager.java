/*
 * Entry point for incoming push, subscription and timeout messages and for connection errors, plus
 * registration of the listeners that receive the parsed results.
 */
package com.talvetor.palm.wuhantongji.push.manager;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;

public interface IPushManager {

	void onRecive(Message<?> smackMessage);
	/**
	 * 订阅消息
	 */
	void onReciveSubscribe(Message<?> smackMessage);
	/**
	 * 超时监听
	 */
	public void onReciveTimeout(Message<?> message);

	void onXmppError(String message);

	void registerPushListener(IPushListener listner);

	void unregisterPushListener(IPushListener listner);
	/**
	 * 注册消息超时监听
	 * @param listener
	 */
	void registerPushTimeoutListener(IPushTimeoutMsgListener listener);
	/**
	 * 移除消息超时监听
	 */
	void unregisterPushTimeoutListener(IPushTimeoutMsgListener listner);

	/**
	 * In PushManagerImpl, a listener that returns true marks the message as handled, and the
	 * system notification is then skipped.
	 */
	public static abstract interface IPushListener {
		boolean onPushMessage(InstantMessage msg);
	}

	public static interface IPushTimeoutMsgListener {

		void onPushTimeoutMessage(Packet<?> packet);
	}

}
