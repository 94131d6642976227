/*
 * Keeps one chat connection logged in and routes its incoming messages to the push manager. login
 * authenticates on the shared connection, then registers this object for ping events and a
 * listener that sorts messages by header type: system notices, offline-range announcements that
 * trigger queries, deferred offline pushes, subscriptions and ordinary messages. Connection
 * callbacks and failed logins schedule retries through a main-looper Handler with exponential
 * backoff; each retry runs login on a new LoginThread with credentials fetched from the server
 * stub. isLogin, duration and the static pending push are shared by these paths, and
 * setLoginFinish must run before deferred offline pushes are delivered.
 */
package com.talvetor.palm.wuhantongji.echat;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.common.util.ExceptionUtils;
import com.talvetor.echat.ss.common.exception.EChatError;
import com.talvetor.echat.ss.common.exception.EChatException;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatDO;
import com.talvetor.echat.ss.common.protocol.biz.chat.ChatOfflineQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.friend.FriendShieldDO;
import com.talvetor.echat.ss.common.protocol.biz.group.OfflineGroupMsgQueryDO;
import com.talvetor.echat.ss.common.protocol.biz.notice.NoticeOfflineQueryDO;
import com.talvetor.echat.ss.server.netty.PacketUtil;
import com.talvetor.listener.ChatManagerListener;
import com.talvetor.listener.ConnectionListener;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.wuhantongji.push.manager.IPushManager;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IGuahaoServerStub;
import com.talvetor.server.util.EChatUtil;
import com.talvetor.server.util.UrlManager;
import com.talvetor.subject.Chat;
import com.talvetor.subject.EChatConnection;
import com.talvetor.subject.PingManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EChatManager的实现类
 * 
 */
@Singleton
public class EChatManagerImpl implements IEChatManager, ConnectionListener {

	private final String TAG = EChatManagerImpl.class.getSimpleName();
	private static final int RECONNECTION = 1;
	private static final int MSG_LOGIN_ERROR = 2;

	@Inject
	private Application mContext;

	@Inject
	private IGuahaoServerStub mStub;

	private EChatConnection conn;
	private PingManager pingManager;

	private static ChatMessageListener chatMessageListener;
	/**
	 * Retry exponent for reLogin: 0 means no backoff is running; successful login, logout and
	 * initConnection reset it to 0.
	 */
	private static int duration;

	private boolean isInit;
	/**
	 * Holds only the latest deferred offline push; a second one arriving before delivery replaces
	 * the first.
	 */
	private static Message<?> offinePushMsg;

	@Inject
	private IPushManager mPushManager = null;

	private Thread loginThread = null;
	private boolean isLogin = false;

	/**
	 * 单例EChatManagerImpl实现，属性初始化
	 */
	public EChatManagerImpl() {

		// Must run before pingManager.init, which receives the connection set here.
		initConnection();

		pingManager = PingManager.getInstance();
		pingManager.init(conn);
		chatMessageListener = new ChatMessageListener();
	}

	private void initConnection() {
		// Reuses the singleton connection, fetching it again only after logout has cleared the
		// field.
		if (null == conn) {
			conn = EChatConnection.getInstance();
		}
		conn.init(UrlManager.ECHAT_SERVER, UrlManager.ECHAT_PORT);

		Log.v(TAG, conn.isConnected() + "");
		isInit = false;
		offinePushMsg = null;
		duration = 0;
	}

	/**
	 * 发送数据包
	 * 
	 * @param packet
	 * @return
	 * @throws EChatException
	 * @throws JSONException
	 */
	private JSONObject sendPacket(Packet<?> packet) throws Exception {
		JSONObject result = null;
		// With no connection a reconnect is queued and an empty object returned; checkFlag then
		// finds no "f" and no "msg", and getString throws JSONException.
		if (null == conn) {
			android.os.Message msg = new android.os.Message();
			msg.what = RECONNECTION;
			mHandler.sendMessage(msg);
			result = new JSONObject();
		} else {
			String str = null;
			try {
				str = conn.sendPacket(packet);
				result = new JSONObject(str);
			} catch (EChatException ex) {
				throw ex;
			} catch (Exception ex) {
				ex.printStackTrace();
				result = new JSONObject();
			}
		}
		return result;
	}

	/**
	 * 异步发送数据包
	 * 
	 * @param packet
	 * @return
	 * @throws EChatException
	 * @throws JSONException
	 */
	private boolean asyncSendPacket(Packet<?> packet) throws Exception {

		boolean result = false;
		// Returns false without sending when there is no connection, after queueing a reconnect.
		if (null == conn) {
			android.os.Message msg = new android.os.Message();
			msg.what = RECONNECTION;
			mHandler.sendMessage(msg);
		} else {
			result = conn.asyncSendPacket(packet);
		}
		return result;
	}

	/**
	 * 检查服务器返回的代码是否成功
	 * 
	 * @param result
	 * @return
	 * @throws EChatException
	 * @throws JSONException
	 */
	private boolean checkFlag(JSONObject result) throws EChatException,
			JSONException {
		if (result == null) {
			throw new EChatException("服务器返回失败。");
		}
		// A missing "f" counts as failure. Failure with an empty or "null" msg returns false;
		// otherwise the server's message is thrown.
		boolean f = result.optBoolean("f", false);
		if (!f) {
			String msg = result.getString("msg");
			if (msg != null && !msg.equals("") && !msg.equalsIgnoreCase("null")) {
				throw new EChatException(result.optString("msg", ""));
			}
		}
		return f;
	}

	/**
	 * 发送信息接口
	 * 
	 * @param rid
	 * @param content
	 * @param type
	 * @param recordId
	 * @return
	 * @throws Exception
	 */
	@Override
	public boolean sendMessage(String rid, String content, String type,
			String recordId) throws Exception {
		ChatDO chatDO = new ChatDO();
		chatDO.setRid(rid);
		chatDO.setContent(content);
		chatDO.setTs(System.currentTimeMillis());
		chatDO.setType(EChatUtil.getChatType(type));
		chatDO.setRecordId(recordId);
		Packet<ChatDO> packet = PacketUtil.createDefaultPacketNeedACK(chatDO);
		return asyncSendPacket(packet);
	}

	private class ChatMessageListener implements ChatManagerListener {

		private final String TAG = "ChatListener";

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
		}

		@Override
		public void processMessage(Chat chat, Message<?> msg) {
			// 系统级消息
			try {
				// System messages and offline-range announcements are consumed first and never
				// reach the push manager; the rest split into deferred offline pushes (9006),
				// subscriptions (6001) and ordinary messages.
				if (!EChatManagerImpl.this.checkSysMsg(msg)
						&& !EChatManagerImpl.this.checkOffineMessage(msg)) {
					// 离线系统级消息
					if (EChatManagerImpl.this.checkOffineSysMessage(msg)) {
						offinePushMsg = msg;
						// Delivers at once if setLoginFinish already ran; otherwise the message
						// waits until it does.
						EChatManagerImpl.this.getOffinePushMessage();
					} else if (EChatManagerImpl.this.checkSubscribe(msg)) {
						mPushManager.onReciveSubscribe(msg);
					} else {
						mPushManager.onRecive(msg);
					}
				}
			} catch (JSONException e) {
				// Failures for one message are only printed, so the listener keeps handling later
				// ones.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void processTimeoutMessage(Message<?> msg) {
			Log.v(TAG, "processTimeOutMessage~");
			try {
				// Only types 2000 and 4004 are forwarded as timeouts; other timed-out messages are
				// dropped.
				if (EChatManagerImpl.this.checkTimeoutMessage(msg)) {
					mPushManager.onReciveTimeout(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private boolean checkOffineMessage(Message<?> msg) throws Exception {
		boolean ret = false;
		int messageType = msg.getHeader().getMessageType().shortValue();
		switch (messageType) {
		// One-to-one offline range: a single page of 100 between startId and endId is requested
		// for ruid.
		case 2004:
			ret = true;

			JSONObject result14 = new JSONObject(msg.getStrData());

			long startId14 = result14.getLong("startId");
			long endId14 = result14.getLong("endId");
			long ruid14 = result14.getLong("ruid");

			this.getOffineMessage(startId14, endId14, ruid14, 100);

			break;
		// Group offline ranges: one query is sent per list entry.
		case 4031:
			ret = true;

			JSONObject result15 = new JSONObject(msg.getStrData());

			JSONArray array = result15.getJSONArray("list");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject item = array.getJSONObject(i);
				long startId15 = item.getLong("startId");
				long endId15 = item.getLong("endId");
				long gid15 = item.getLong("gid");
				int count15 = item.getInt("count");
				this.getGroupOffineMessage(startId15, endId15, gid15, count15);
			}

			break;
		}
		return ret;
	}

	private boolean checkSysMsg(final Message<?> msg) throws Exception {
		boolean ret = false;
		int messageType = msg.getHeader().getMessageType().shortValue();
		switch (messageType) {
		case 9000:
			ret = true;
			// Types 9000, 9001 and 1005 are reported only while logged in, so notices arriving
			// during login retries stay silent.
			if (isLogin) {
				JSONObject result9000 = new JSONObject(msg.getStrData());
				mPushManager.onXmppError(result9000.getString("msg"));
			}
			break;
		case 9001:
			ret = true;
			if (isLogin) {
				mPushManager.onXmppError(mContext
						.getString(R.string.token_failed_invalied));
			}
			break;
		case 1005:
			ret = true;
			if (isLogin) {
				mPushManager.onXmppError(mContext
						.getString(R.string.token_failed_conflict));
			}
			break;
		case 9004:
			ret = true;
			// The range is queried at once; a missing startId or endId is sent as 0 because
			// optLong defaults to 0.
			JSONObject result9004 = new JSONObject(msg.getStrData());
			this.getOffinSysMessage(result9004.optLong("startId"),
					result9004.optLong("endId"));
			break;
		case 9002:
			// Consumed with no action, so it never reaches the push manager.
			ret = true;
			break;
		}
		return ret;
	}

	public boolean checkTimeoutMessage(final Message<?> msg) throws Exception {
		boolean ret = false;
		int messageType = msg.getHeader().getMessageType().shortValue();
		switch (messageType) {
		case 2000:
		case 4004:
			ret = true;
			break;
		}
		return ret;
	}

	private boolean checkOffineSysMessage(final Message<?> msg) throws Exception {
		boolean ret = false;
		int messageType = msg.getHeader().getMessageType().shortValue();
		switch (messageType) {
		case 9006:
			ret = true;
			break;
		}
		return ret;
	}

	private boolean checkSubscribe(final Message<?> msg) throws Exception {
		boolean ret = false;
		int messageType = msg.getHeader().getMessageType().shortValue();
		switch (messageType) {
		case 6001:
			ret = true;
			break;
		}
		return ret;
	}

	private boolean getOffinSysMessage(long startId, long endId)
			throws Exception {
		NoticeOfflineQueryDO req = new NoticeOfflineQueryDO();
		req.setStartId(startId);
		req.setEndId(endId);
		Packet<NoticeOfflineQueryDO> packet = PacketUtil
				.createDefaultPacket(req);
		// Calls conn directly, without the null check that asyncSendPacket makes.
		return conn.asyncSendPacket(packet);
	}

	private boolean getOffineMessage(long startId, long endId, long ruid,
			int count) throws Exception {
		ChatOfflineQueryDO req = new ChatOfflineQueryDO();
		req.setPageNo(1);
		req.setPageSize(count);
		req.setStartId(startId);
		req.setEndId(endId);
		req.setRuid(ruid);
		Packet<ChatOfflineQueryDO> packet = PacketUtil.createDefaultPacket(req);
		return conn.asyncSendPacket(packet);
	}

	private boolean getGroupOffineMessage(long startId, long endId, long gid,
			int count) throws Exception {
		OfflineGroupMsgQueryDO req = new OfflineGroupMsgQueryDO();
		req.setStartId(startId);
		req.setEndId(endId);
		req.setGid(gid);
		Packet<OfflineGroupMsgQueryDO> packet = PacketUtil.createDefaultPacket(req);
		return conn.asyncSendPacket(packet);
	}

	private void getOffinePushMessage() throws Exception {
		// Runs only after setLoginFinish and with a stored message; the listener and
		// setLoginFinish both call it, whichever comes second delivers.
		if (isInit && offinePushMsg != null) {
			JSONObject result14 = new JSONObject(offinePushMsg.getStrData());

			JSONArray array = result14.getJSONArray("list");
			for (int i = 0; i < array.length(); ++i) {
				JSONObject item = array.getJSONObject(i);
				// Each list entry's json string is wrapped in a Message with only its string data
				// set and delivered as a subscription.
				Message<?> msg = new Message<String>();
				msg.setStrData(item.getString("json"));

				mPushManager.onReciveSubscribe(msg);
			}
			// Cleared so a later setLoginFinish does not deliver the same list again.
			offinePushMsg = null;
		}
	}

	public boolean updateMsgSettingForSingle(long userId, long relationId,
			int messageReceiveState) throws Exception {

		FriendShieldDO req = new FriendShieldDO();
		req.setFriendUserId(userId);
		req.setState(messageReceiveState);

		Packet<FriendShieldDO> packet = PacketUtil.createDefaultPacket(req);

		// Waits for the reply; checkFlag turns it into true, false or an EChatException.
		JSONObject json = sendPacket(packet);

		return checkFlag(json);
	}

	@Override
	public synchronized void login(String userName, String pwd) {
		// Missing credentials return without scheduling a retry.
		if (null == userName || null == pwd) {
			Log.v(TAG, "null==userName || null==pwd~");
			return;
		}
		try {
			if (conn == null) {
				initConnection();
			}
			// Returns before listeners are touched, so they are registered once per successful
			// login.
			if (isLogin) {
				Log.v(TAG, "isLogin~");
				return;
			}

			boolean success = conn.login(userName, pwd,
					"p_android_shanghai_hfzfckyy");
			// The first failure (duration 0) reports invalid credentials on the main thread and
			// schedules no retry; failures during a backoff schedule the next one.
			if (!success) {
				if (duration == 0)
					mHandler.sendEmptyMessage(MSG_LOGIN_ERROR);
				else
					reLogin();
				return;
			} else {
				isLogin = true;
				duration = 0;
			}
		} catch (EChatException ee) {
			// Login runs on a thread without a Looper, so the toast is shown on the main thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext,
							ExceptionUtils.formatExceptionMessage(ee), Toast.LENGTH_SHORT)
							.show();
				}
			});
			// A thrown error, unlike a false result, always schedules a retry and grows the
			// backoff.
			reLogin();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			reLogin();
			return;
		}

		// Reached only on success; ping events and chat messages start flowing to this object
		// here.
		pingManager.registerPingListener(this);
		if (chatMessageListener == null)
			chatMessageListener = new ChatMessageListener();
		conn.addChatListener(chatMessageListener);
		duration = 0;
	}

	private void logout() {
		try {
			conn.logout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != loginThread) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
		pingManager.unregisterPingListener(this);
		if (conn != null) {
			// With conn null, later sends queue a reconnect and login calls initConnection to
			// fetch the connection again.
			conn = null;
		}
		isLogin = false;
		duration = 0;
	}

	@Override
	public boolean isLogin() {
		return isLogin;
	}

	@Override
	public void connected(EChatConnection connection) {
		Log.v(TAG, "connected~");
		isLogin = true;
		System.out.println("connected isLogin:" + isLogin);
	}

	@Override
	public void connectionClose() {
		Log.v(TAG, "connectionClose~");
		// Retries only when a session was up, so a close during a failed login does not schedule a
		// second retry.
		if (isLogin) {
			isLogin = false;
			reLogin();
		}
	}

	private synchronized void reLogin() {
		// The exponent is capped at 10: duration 0 waits 15 s, 1 waits 30 s, 3 waits 120 s, and 10
		// or more waits 1024 × 15000 ms = 15360 s.
		duration = duration < 10 ? duration : 10;
		int next_time = (1 << duration) * 1000 * 15;
		mHandler.sendEmptyMessageDelayed(RECONNECTION, next_time);
		duration++;
	}

	@Override
	public void immediateLogin() {
		Log.v(TAG, "immediateLogin~");
		// Cuts a backoff short: a reconnect is queued now only when a retry is pending and not
		// logged in.
		if (duration != 0 && !isLogin) {
			android.os.Message msg = new android.os.Message();
			msg.what = RECONNECTION;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread; the blocking login is
	 * moved to LoginThread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RECONNECTION:
				if (conn == null || !conn.isConnected()) {
					isLogin = false;
					// Locks the Handler object, not the manager, while the old thread is
					// interrupted and a fresh one started.
					synchronized (this) {
						if (loginThread != null) {
							loginThread.interrupt();
							loginThread = null;
						}
						loginThread = new LoginThread();
						if (!loginThread.isAlive()) {
							loginThread.start();
						}
					}
				}
				break;
			case MSG_LOGIN_ERROR:
				mPushManager.onXmppError(mContext
						.getString(R.string.token_failed_invalied));
				break;
			}
		}
	};

	public class LoginThread extends Thread {

		@Override
		public void run() {
			try {
				// Credentials are fetched on every attempt; any failure, including a null user, is
				// only printed.
				UserData user = mStub.getUserDate();
				login(user.getUserId(), user.getAuthentication());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private synchronized void onConnectFailed(Exception e) {
		// Only an error whose message is "conflict" is reported; other failures are ignored here
		// and schedule no retry.
		if (null != e && e instanceof EChatException) {
			EChatException eChatEx = (EChatException) e;
			EChatError error = eChatEx.getError();
			if (error != null && error.getMessage().equals("conflict")) {
				mPushManager.onXmppError(mContext
						.getString(R.string.token_failed_conflict));
			}
		}
	}

	@Override
	public void connectionInActive() {
		Log.v(TAG, "connectionInActive~");
		// Unlike connectionClose, this schedules a retry even when not logged in.
		isLogin = false;
		reLogin();
	}

	@Override
	public void connectionCloseOnError(Exception e) {
		Log.v(TAG, "connectionCloseOnError~");
		onConnectFailed(e);
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.v(TAG, "reconnectingIn~");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.v(TAG, "reconnectionSucessful~");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.v(TAG, "reconnectionFailed~");
		onConnectFailed(e);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy~");
		logout();
	}

	@Override
	public void setLoginFinish() {
		// Marks the app ready for deferred offline pushes and delivers any held one; failures are
		// only printed.
		isInit = true;
		try {
			this.getOffinePushMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
