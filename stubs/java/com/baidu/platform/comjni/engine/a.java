/*
 * Stand-in for com.baidu.platform.comjni.engine.a of the Baidu Map SDK v2.3.0 (obfuscated name kept,
 * since com/baidu/mapapi/BMapManager.java calls it): the table of Handlers that receive the map
 * engine's messages, by message id. The SDK's native engine posts into it; here the Java stand-ins
 * (key check, connectivity receiver) do.
 */
package com.baidu.platform.comjni.engine;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a {
	/** Message id of network state reports; arg1 is the error code. */
	public static final int MSG_NETWORK_STATE = 2000;
	/** Message id of key permission reports; arg1 is the permission result. */
	public static final int MSG_PERMISSION_STATE = 2010;

	public static final int PERMISSION_OK = 0;
	public static final int ERROR_NETWORK_CONNECT = 2;

	private static final Map<Integer, List<Handler>> HANDLERS = new HashMap<Integer, List<Handler>>();

	/** Registers a handler for a message id; registering the same handler twice has no effect. */
	public static void a(int msgId, Handler handler) {
		if (handler == null) {
			return;
		}
		synchronized (HANDLERS) {
			List<Handler> list = HANDLERS.get(msgId);
			if (list == null) {
				list = new ArrayList<Handler>();
				HANDLERS.put(msgId, list);
			}
			if (!list.contains(handler)) {
				list.add(handler);
			}
		}
	}

	/** Removes a handler registered for a message id. */
	public static void b(int msgId, Handler handler) {
		synchronized (HANDLERS) {
			List<Handler> list = HANDLERS.get(msgId);
			if (list != null) {
				list.remove(handler);
				if (list.isEmpty()) {
					HANDLERS.remove(msgId);
				}
			}
		}
	}

	/** Posts message msgId with arg1 to every handler registered for it; returns how many got it. */
	public static int dispatch(int msgId, int arg1) {
		List<Handler> targets;
		synchronized (HANDLERS) {
			List<Handler> list = HANDLERS.get(msgId);
			if (list == null) {
				return 0;
			}
			targets = new ArrayList<Handler>(list);
		}
		for (Handler h : targets) {
			h.obtainMessage(msgId, arg1, 0).sendToTarget();
		}
		return targets.size();
	}
}
