/*
 * Turns a received protocol message into an InstantMessage; the subscribe variant handles
 * subscription pushes. Both can fail on malformed JSON or when the message class cannot be
 * instantiated.
 */
package com.talvetor.palm.wuhantongji.push.manager;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;

import org.json.JSONException;

public interface IPushFactory {
	public InstantMessage createPushMessage(Message<?> smackMessage)
			throws JSONException, InstantiationException,
			IllegalAccessException;
	/**
	 * 创建订阅消息
	 */
	public InstantMessage createPushMessageSubscribe(Message<?> smackMessage)
			throws JSONException, InstantiationException,
			IllegalAccessException;

}
