/*
 * Builds InstantMessage objects from push payloads by reading the JSON "module" field and
 * instantiating the class registered for it. Every registered module maps to MessageNotify, and
 * the new object parses the full JSON string itself.
 */
package com.talvetor.palm.wuhantongji.push.manager.impl;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.palm.wuhantongji.push.manager.IPushFactory;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;
import com.talvetor.palm.wuhantongji.push.message.MessageNotify;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送工厂类
 */
public class PushFactoryImpl implements IPushFactory {
	
	private final HashMap<String, Class<? extends InstantMessage>> mInstants = new HashMap<String, Class<? extends InstantMessage>>();
	
	public PushFactoryImpl(){
		// Keys must match the payload's module value exactly; a module not listed here makes
		// createPushMessage throw.
		mInstants.put("broadcast", MessageNotify.class);
		mInstants.put("push_report_notify", MessageNotify.class);
		mInstants.put("push_hospital_order_notify", MessageNotify.class);
		mInstants.put("red_house_push_surgery_msg",	MessageNotify.class);
	}

	 @Override
	 public InstantMessage createPushMessage(Message<?> smackMessage) throws JSONException,
	         InstantiationException, IllegalAccessException {
	     
	     String str = smackMessage.getStrData();
	     return createPushMessage(str);
	 }
	/**
	 * 创建订阅推送
	 */
	@Override
	public InstantMessage createPushMessageSubscribe(Message<?> smackMessage)
			throws JSONException, InstantiationException,
			IllegalAccessException {
		// 获取字符串信息
		String str = smackMessage.getStrData();
		// Null string data yields null rather than an exception, and PushManagerImpl skips null
		// results.
		return str == null ? null : createPushMessage(str);
	}

	/**
	 * 根据json中的module创建消息
	 */
	private InstantMessage createPushMessage(String strMsg)
			throws JSONException, InstantiationException,
			IllegalAccessException {

		JSONObject json = new JSONObject(strMsg);
		// getString throws JSONException when the key is absent; for example,
		// {"module":"broadcast"} selects MessageNotify.
		String moudleName = json.getString("module");
		Class<? extends InstantMessage> clazz = mInstants.get(moudleName);
		if (clazz == null) {
			
			throw new RuntimeException("unkown push message");
		}

		// newInstance needs an accessible no-argument constructor; the new object then fills
		// itself from the same raw string.
		InstantMessage ret = clazz.newInstance();
		ret.parse(strMsg);

		return ret;
	}

}
