/*
 * Keeps one client session to a chat server over a ClientProxy: it logs in, sends packets
 * synchronously or asynchronously, acknowledges received packets, and passes connection and
 * message events to registered listeners. Callers get the object from getInstance and must call
 * init with the server address before login or any send, because init creates the proxy. A send
 * attempted while the link is down is parked in a queue and starts one background relogin using
 * the last successful credentials. A successful login replays that queue. A background thread
 * checks MsgFactory's pending-request map every 20 seconds and reports requests still unanswered
 * after a full cycle as timeouts.
 */
package com.talvetor.subject;

import com.talvetor.echat.client.ClientProxy;
import com.talvetor.echat.ss.common.exception.EChatError;
import com.talvetor.echat.ss.common.exception.EChatException;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.user.UserLogoutDO;
import com.talvetor.echat.ss.common.protocol.constant.MsgType;
import com.talvetor.echat.ss.common.protocol.constant.QosLevel;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.echat.util.MsgFactory;
import com.talvetor.echat.util.MsgRequest;
import com.talvetor.listener.ChatManagerListener;
import com.talvetor.listener.ConnectionListener;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class EChatConnection implements SubjectConnection {

	private final String TAG = "EChatConnection";

	/**
	 * Set to null by close(), so the next getInstance builds a new object that reuses the static
	 * lists, queue, proxy and flags.
	 */
	private static EChatConnection instance;
	private static Thread msgThread = null;
	private Thread reloginThread = null;
	private LogUtil Log = new LogUtil();
	/**
	 * The listener lists and the parked-packet queue are static, so they survive close() and are
	 * emptied only by onDestory.
	 */
	private static List<ConnectionListener> connectionList = null;
	private static List<ChatManagerListener> chatList = null;
	private static Queue<Packet<?>> msgQueue = null;
	/**
	 * Assigned only in init, so every method that dereferences it requires init to have run first.
	 */
	private static ClientProxy clientProxy;
	/**
	 * Guards against running two relogins at once. checkConnectionStatus sets it, and it is
	 * cleared by a successful login or a failed relogin.
	 */
	private static boolean reconnected = false;
	/**
	 * Becomes true only after a successful login. clearData and the start of each relogin set it
	 * back to false.
	 */
	private static boolean isLogin = false;
	/**
	 * These are instance fields holding the last successful login's credentials, which
	 * ReloginThread reuses. A fresh instance has none until it logs in itself.
	 */
	private String userName = null;
	private String pwd = null;
	private String resource = null;

	/**
	 * Only getInstance constructs this. The timeout thread is static and shared: a new instance
	 * starts one only when none runs, and only onDestory stops it.
	 */
	private EChatConnection() {
		if (msgThread == null) {
			msgThread = new OutTimeThread();
			msgThread.start();
		}
		if (connectionList == null) {
			connectionList = new ArrayList<ConnectionListener>();
		}
		if (chatList == null) {
			chatList = new ArrayList<ChatManagerListener>();
		}
		if (msgQueue == null) {
			msgQueue = new ConcurrentLinkedQueue<Packet<?>>();
		}
	}

	public static EChatConnection getInstance() {
		if (instance == null) {
			instance = new EChatConnection();
		}
		return instance;
	}

	/**
	 * Replaces the proxy and wipes pending-request bookkeeping, so requests made on an earlier
	 * proxy are never reported as timeouts.
	 */
	public void init(String address, int port) {
		clientProxy = new ClientProxy(address, port);
		clearData();
	}

	@Override
	public void addConnectionListener(ConnectionListener connectionListener) {
		if (connectionList == null) {
			connectionList = new ArrayList<ConnectionListener>();
		}
		// Duplicate adds are ignored by an equals check, so each listener is notified once per
		// event.
		if (!connectionList.contains(connectionListener)) {
			connectionList.add(connectionListener);
		}
	}

	@Override
	public void removeConnectionListener(ConnectionListener connectionListener) {
		connectionList.remove(connectionListener);
	}

	@Override
	public void addChatListener(ChatManagerListener chatManagerListener) {
		if (chatList == null) {
			chatList = new ArrayList<ChatManagerListener>();
		}
		if (!chatList.contains(chatManagerListener)) {
			chatList.add(chatManagerListener);
		}
	}

	@Override
	public void removeChatListener(ChatManagerListener chatManagerListener) {
		chatList.remove(chatManagerListener);
	}

	// 登录
	public boolean login(String userName, String pwd, String resource) throws EChatException {
		// The result is the reply's boolean "f". A null reply gives false, while a reply that is
		// not JSON or lacks "f" or "msg" throws a forbidden EChatException.
		boolean bret = false;
		Log.v(TAG, "login~");
		clientProxy.init();
		Message<?> msg = clientProxy.login(userName, pwd, resource);
		if (null == msg) {
			System.err.println("登录返回空.");
			bret = false;
		} else {
			try {
				JSONObject json = new JSONObject(msg.getStrData());
				bret = json.getBoolean("f");
				String errmsg = json.getString("msg");
			} catch (Exception e) {
				EChatException ee = new EChatException("", new EChatError(EChatError.Condition.forbidden));
				throw ee;
			}
			// On success this notifies listeners, records the session, then replays parked packets
			// before releasing the relogin guard.
			if (bret) {
				connect();
				isLogin = true;
				this.userName = userName;
				this.pwd = pwd;
				this.resource = resource;
				sendOutTimeMsg();
				reconnected = false;
			} else {
				Log.v(TAG, "登录返回失败." + String.valueOf(msg.getData()));
			}
		}
		return bret;
	}

	// 登出
	public void logout() throws Exception {
		// If asyncSend throws, the exception propagates and onDestory is skipped, so the session
		// stays up.
		Log.v(TAG, "logout~");
		UserLogoutDO data = new UserLogoutDO();
		Packet<UserLogoutDO> packet = PacketUtil.createDefaultPacket(data);
		clientProxy.asyncSend(packet);
		onDestory();
	}

	/**
	 * Returns false whenever the link is down. The first caller that sees the link
	 * down claims the flag under the lock and starts one ReloginThread, and that caller's packet
	 * is parked for resend like any other.
	 */
	private boolean checkConnectionStatus(Packet<?> packet) {
		if (!isConnected()) {
			synchronized (this) {
				if (reconnected) {
					return false;
				} else {
					reconnected = true;
				}
			}
			// The relogin thread receives null, so it queues nothing itself; the caller parks its
			// own packet.
			reloginThread = new ReloginThread(null);
			reloginThread.start();
			return false;
		}
		return true;
	}

	public void connect() {
		Log.v(TAG, "connect~");
		for (ConnectionListener con : connectionList) {
			con.connected(this);
		}
	}

	/**
	 * Closes the link and reports a normal close. PingManager.pingIdle calls this.
	 */
	public void disconnect() {
		Log.v(TAG, "disconnect~");
		close();
		for (ConnectionListener con : connectionList) {
			con.connectionClose();
		}
	}

	/**
	 * Closes the link and reports it as inactive. This is used for failed pings and failed
	 * relogins.
	 */
	public void noconnect() {
		Log.v(TAG, "noconnect~");
		close();
		for (ConnectionListener con : connectionList) {
			con.connectionInActive();
		}
	}

	public void reconnect() {
		Log.v(TAG, "reconnect~");
		for (ConnectionListener con : connectionList) {
			con.reconnectingIn(1);
		}
	}

	public void reconnectionSucessful() {
		Log.v(TAG, "reconnectionSucessful~");
		for (ConnectionListener con : connectionList) {
			con.reconnectionSuccessful();
		}
	}

	public void reconnectionFailed() {
		Log.v(TAG, "reconnectionFailed~");
		for (ConnectionListener con : connectionList) {
			con.reconnectionFailed(null);
		}
	}

	// 清空队列
	private void clearData() {
		// Draining the timeout thread's work queue keeps it from reporting ids from the cleared
		// session.
		while (null != MsgFactory.bufQueue.peek()) {
			MsgFactory.bufQueue.poll();
		}
		MsgFactory.msg.clear();
		isLogin = false;// 将登录标志设为false
	}

	// 注销、异常、网络异常断开连接
	public void close() {
		Log.v(TAG, "close~");
		// 清除数据
		clearData();
		// The proxy is closed only if active. Either way the singleton reference is dropped, but
		// static listeners stay registered.
		if (clientProxy.isActive()) {
			clientProxy.close();
		}
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * This is the full teardown. Beyond close(), it forgets listeners and parked packets and stops
	 * the timeout thread.
	 */
	public void onDestory() {
		Log.v(TAG, "onDestory~");
		close();
		// 清除资源
		if (chatList != null) {
			chatList.clear();
		}
		if (connectionList != null) {
			connectionList.clear();
		}
		if (msgQueue != null) {
			msgQueue.clear();
		}
		if (msgThread != null) {
			try {
				// Interrupting ends the thread's loop through InterruptedException, even if it is
				// not sleeping yet, because the flag makes the next sleep throw. Clearing
				// msgThread lets a later constructor start a new one.
				msgThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			msgThread = null;
		}
	}

	// 判断连接
	public boolean isConnected() {
		return clientProxy.isActive();
	}

	// 接收消息
	public void getChatMessage(Message<?> packet) {
		Log.v(TAG, "getChatMessage~");
		for (ChatManagerListener con : chatList) {
			// The first argument passed to each listener is always null.
			con.processMessage(null, packet);
		}
	}

	// 请求超时回调
	public void messageTimeout(int messageId) {
		Log.v(TAG, "messageTimeout~" + messageId);
		// If the entry was already removed, there is nothing to report.
		MsgRequest mr = MsgFactory.msg.get(messageId);
		if (mr == null) {
			return;
		}
		// The stored request object is cast to a Packet for each listener.
		for (ChatManagerListener con : chatList) {
			con.processTimeoutMessage((Packet<?>) mr.getRequest());
		}
	}

	// 发送packet
	public String sendPacket(Packet<?> packet) throws Exception {
		// While the link is down, the packet is parked for resend and the caller gets a
		// connect_error.
		if (!checkConnectionStatus(packet)) {
			msgQueue.add(packet);
			throw new EChatException("网络异常，请稍后再试", new EChatError(EChatError.Condition.connect_error));
		}
		// This blocks for the server's reply and returns its string data. A null reply becomes a
		// result_null EChatException.
		Message<?> m = clientProxy.send(packet);
		if (m == null) {
			throw new EChatException("服务器请求失败", new EChatError(EChatError.Condition.result_null));
		}
		String str = m.getStrData();
		return str;
	}

	// 异步发送packet
	public boolean asyncSendPacket(Packet<?> packet) throws Exception {
		if (!checkConnectionStatus(packet)) {
			msgQueue.add(packet);
			throw new EChatException("网络异常，请稍后再试", new EChatError(EChatError.Condition.connect_error));
		}
		// The parking rule is the same as sendPacket, but here the proxy's own boolean result is
		// returned without waiting for a reply.
		return clientProxy.asyncSend(packet);
	}

	// 重连后发送缓存数据
	private void sendOutTimeMsg() {
		// Failures are collected here and re-added only after polling stops; re-adding inside the
		// loop would make poll return the same failing packet forever.
		List<Packet<?>> failed = new ArrayList<Packet<?>>();
		try {
			// Drains the whole queue. Login and logout packets are dropped rather than replayed
			// after a relogin. A packet whose send throws is put back once the drain ends.
			while (true) {
				Packet<?> msg = msgQueue.poll();
				if (msg != null) {
					int type = msg.getHeader().getMessageType().intValue();
					if (type != MsgType.USER_FAST_LOGIN.getVal() && type != MsgType.USER_LOGOUT.getVal()) {
						try {
							clientProxy.asyncSend(msg);
						} catch (Exception e) {
							e.printStackTrace();
							failed.add(msg);
						}
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Packets that failed to resend stay parked for the next successful login.
		msgQueue.addAll(failed);
	}

	// 发送回执ack
	public void sendAckPack(int messageId) {
		// The ack carries the received packet's message id. Errors are printed and not thrown, so
		// receive handling continues.
		try {
			Packet<?> packet = PacketUtil.createAckResponseACK();
			packet.getHeader().setMessageId(messageId);
			clientProxy.sendAckResponse(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送心跳
	public void sendHeartAck() {
		// Before init there is no proxy, so a heartbeat does nothing.
		if (null != clientProxy) {
			clientProxy.sendHeart();
		}
	}

	// 接收消息并发送回执
	public void onReveive(Packet<?> packet) {
		// Only packets with the ONCE_SECCUSS QoS level are acknowledged.
		if (QosLevel.ONCE_SECCUSS.getVal() == packet.getHeader().getQosLevel().byteValue()) {
			sendAckPack(packet.getHeader().getMessageId());
		}
		// 清除消息,不论是否YES响应都要清除
		MsgFactory.removeMap(packet.getHeader().getMessageId());
	}

	// 重连成功后将缓存的消息再次发送给服务端
	private class ReloginThread extends Thread {

		/**
		 * Re-queued when the relogin fails, so it is resent after a later successful login.
		 */
		private Packet<?> packet;

		public ReloginThread(Packet<?> packet) {
			this.packet = packet;
		}

		@Override
		public void run() {
			Log.v(TAG, "ReloginThread run~");
			// Clearing the flag first means a login that throws or returns false is read below as
			// failure.
			isLogin = false;
			try {
				// Uses this instance's saved credentials. If the login succeeds, it also replays
				// parked packets and clears the guard itself.
				login(userName, pwd, resource);
			} catch (Exception e) {
				System.out.println("EChatConnection relogin exception");
				e.printStackTrace();
			}
			System.out.println("checkConnectionStatus isLogin:" + isLogin);
			if (!isLogin) {
				noconnect();
				if (packet != null) {
					msgQueue.add(packet);
				}
				// Released so that the next send while the link is down starts a new relogin.
				reconnected = false;
			}
		}
	}

	// 定时轮询超时
	private class OutTimeThread extends Thread {

		/**
		 * The only place that sets this to false is the interrupt handler.
		 */
		private boolean isRun = true;

		@Override
		public void run() {
			Log.v(TAG, "run~");
			while (isRun) {
				// Ids collected at the previous pass that are still pending have waited at least
				// one 20-second sleep. For example, a request added at 1s is snapshotted at 20s
				// and reported at 40s if still unanswered.
				while (null != MsgFactory.bufQueue.peek()) {
					int key = MsgFactory.bufQueue.poll();
					// Ids answered since the snapshot were removed by onReveive and are skipped.
					if (MsgFactory.msg.get(key) != null) {
						messageTimeout(key);
						MsgFactory.removeMap(key);
					}
				}
				try {
					// Snapshot of every pending id, to be checked at the next pass.
					for (Map.Entry<Integer, MsgRequest> entry : MsgFactory.msg.entrySet()) {
						MsgFactory.bufQueue.offer(entry.getKey());
					}
					// The sleep length sets how late a timeout can be: a request is reported
					// between one and two intervals, 20 to 40 seconds, after it is registered.
					Thread.sleep(20000);// 延迟20s
				} catch (InterruptedException e) {
					isRun = false;
					e.printStackTrace();
				} catch (ConcurrentModificationException cce) {
					cce.printStackTrace();
					// A concurrent change to the map discards the partial snapshot. The loop then
					// skips the sleep and snapshots again at once.
					MsgFactory.bufQueue.clear();
				}
			}
		}
	}
}
