/*
 * Stand-in for the IM ("echat") server that the app's push link connects to
 * (UrlManager.ECHAT_SERVER / ECHAT_PORT, client in com.talvetor.echat.client and
 * com.talvetor.subject.EChatConnection). Plain TCP on 127.0.0.1 speaking the client's framing
 * (echat/client/ClientPacketUtil): a 15-byte big-endian header
 *   totalLength int32 | headerLength int16 (15) | version int16 | messageType int16 |
 *   messageId int32 | flags uint8 (bits 7-6 QoS, bit 5 action Q=0/A=1, bits 4-1 encryption)
 * followed by a UTF-8 JSON body (never encrypted here), and a bare int32 4 as heartbeat.
 *
 * What it does:
 * - 1000 fast login {"jid":"<userId>/<resource>","token":"<authentication>"}: accepts only a token
 *   that the backend stand-in (in the same process) issued to that user and still holds, and
 *   answers 100 COMMON_RESULT with the same message id, action A, body {"f":true,"msg":""} or
 *   {"f":false,"msg":"..."}. A login of the same user from another resource makes the older
 *   connection get 9000 {"msg":...} and closes it.
 * - Notices (pushNotice): each is kept per user with an increasing id. A logged-in user gets it at
 *   once as type 6001 PUSH_RESULT, QoS 1, body = the notice JSON; the client's ACK (type 1, same
 *   id) marks it delivered. Notices not delivered wait: after the next login the server sends
 *   9004 {"startId","endId"}, the client asks with 9005 {"ruid","startId","endId"} and gets 9006
 *   {"list":[{"json":"<notice JSON>"},...]} (QoS 1, acked the same way).
 * - Heartbeat: a bare 4 after pingIntervalMillis without traffic (default 150 s, under the
 *   client's 190 s read timeout), never glued to another frame; the client's own heartbeats are
 *   swallowed, not echoed.
 * - Every client packet with QoS 1 gets an ACK (type 1, same id). 1002 logout closes the session.
 *   Requests this server does not offer (friends, groups) are refused with 100 {"f":false,"msg"};
 *   chat messages (2000/4004) are acknowledged only. Anything but login/heartbeat before login
 *   gets 9001 (not authenticated).
 * The notice JSON is what PushFactoryImpl/MessageNotify read: "module" is one of broadcast,
 * push_report_notify, push_hospital_order_notify, red_house_push_surgery_msg; "transferType"
 * (2 report, 6 surgery; taken from the module when absent), "url" (heading) and "message" (text).
 */
package standin.im;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.backend.BackendServer;

public final class ImServer {
	public static final int DEFAULT_PORT = 18090;

	// message types (com.talvetor.echat.ss.common.protocol.constant.MsgType)
	public static final int ACK = 1;
	public static final int COMMON_RESULT = 100;
	public static final int USER_FAST_LOGIN = 1000;
	public static final int USER_LOGOUT = 1002;
	public static final int CHAT = 2000;
	public static final int CHAT_OFFLINE_QUERY = 2005;
	public static final int GROUP_MSG = 4004;
	public static final int GROUP_OFFLINE_MSG_QUERY = 4032;
	public static final int PUSH_RESULT = 6001;
	public static final int NOTICE_FORCE_CLOSE_CONNECTION = 9000;
	public static final int NOTICE_UN_AUTH = 9001;
	public static final int NOTICE_OFFLINE_RESULT = 9004;
	public static final int NOTICE_OFFLINE_QUERY = 9005;
	public static final int NOTICE_OFFLINE_QUERY_RESULT = 9006;

	static final int HEADER_LENGTH = 15;
	static final int HEARTBEAT = 4;
	static final int QOS_NO_ACK = 0;
	static final int QOS_ONCE = 1;
	static final int ACTION_Q = 0;
	static final int ACTION_A = 1;

	/** Quiet time kept on both sides of a heartbeat, so the client never reads it glued to a packet. */
	static final long HEARTBEAT_GAP_MILLIS = 250;
	/**
	 * After a login reply the client still has to register its message listener; packets sent
	 * before that are acknowledged but lost, so pushes wait this long after the reply.
	 */
	static final long LOGIN_SETTLE_MILLIS = 500;

	private static volatile long pingIntervalMillis = 150_000L;
	private static volatile boolean verbose = false;
	/** A body to answer the next login with instead of the usual result (see answerNextLoginWith). */
	private static volatile String nextLoginReply;

	private static ServerSocket serverSocket;
	private static ScheduledExecutorService timer;
	private static int port;

	/** Logged-in sessions by user id. */
	private static final Map<String, Session> online = new ConcurrentHashMap<>();
	/** Every open connection, logged in or not. */
	private static final List<Session> connections = new ArrayList<>();
	/** Notices by user id, in push order (guarded by ImServer.class). */
	private static final Map<String, List<Notice>> notices = new HashMap<>();
	private static long nextNoticeId = 1;

	/** Server-side message ids stay far above the client's (random 0..10000, then +1 per packet). */
	private static final AtomicInteger serverMessageId = new AtomicInteger(1_000_000_000);

	private ImServer() {
	}

	// ------------------------------------------------------------------ control

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port; a running server is left as it is. */
	public static synchronized int start(int wantedPort) {
		if (serverSocket != null) {
			return port;
		}
		try {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort));
			serverSocket = ss;
			port = ss.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException("IM stand-in cannot listen on 127.0.0.1:" + wantedPort, e);
		}
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "im-standin-timer");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleWithFixedDelay(ImServer::heartbeatTick, 1, 1, TimeUnit.SECONDS);
		final ServerSocket ss = serverSocket;
		Thread acceptor = new Thread(() -> acceptLoop(ss), "im-standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		log("listening on 127.0.0.1:" + port);
		return port;
	}

	public static synchronized void stop() {
		if (serverSocket == null) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		serverSocket = null;
		timer.shutdownNow();
		timer = null;
		List<Session> all;
		synchronized (connections) {
			all = new ArrayList<>(connections);
		}
		for (Session s : all) {
			s.close();
		}
		online.clear();
		log("stopped");
	}

	public static synchronized boolean isRunning() {
		return serverSocket != null;
	}

	public static int port() {
		return port;
	}

	/** Forgets all notices and logs every connection out. */
	public static void reset() {
		nextLoginReply = null;
		List<Session> all;
		synchronized (connections) {
			all = new ArrayList<>(connections);
		}
		for (Session s : all) {
			s.close();
		}
		online.clear();
		synchronized (ImServer.class) {
			notices.clear();
			nextNoticeId = 1;
		}
	}

	public static void setPingIntervalMillis(long millis) {
		pingIntervalMillis = millis;
	}

	/** The next login, whoever sends it, gets this body as its 100 reply, e.g. a result the client cannot read. */
	public static void answerNextLoginWith(String body) {
		nextLoginReply = body;
	}

	public static void setVerbose(boolean on) {
		verbose = on;
	}

	public static boolean isLoggedIn(String userId) {
		return online.containsKey(userId);
	}

	/** Waits until the user is logged in and ready for pushes; false when the time runs out. */
	public static boolean awaitLogin(String userId, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			Session s = online.get(userId);
			if (s != null && System.currentTimeMillis() >= s.readyAt) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The resource part of the user's logged-in jid, or null. */
	public static String loginResource(String userId) {
		Session s = online.get(userId);
		return s == null ? null : s.resource;
	}

	/**
	 * Pushes a notice to the user and returns its id. A logged-in user gets it now (type 6001);
	 * otherwise it waits for the next login (9004/9005/9006). The JSON must name its "module".
	 */
	public static long pushNotice(String userId, String noticeJson) {
		if (userId == null || userId.isEmpty()) {
			throw new IllegalArgumentException("userId is empty");
		}
		try {
			if (new JSONObject(noticeJson).optString("module", "").isEmpty()) {
				throw new IllegalArgumentException("a notice needs a \"module\": " + noticeJson);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("a notice must be a JSON object: " + noticeJson, e);
		}
		Notice n;
		synchronized (ImServer.class) {
			n = new Notice(nextNoticeId++, noticeJson);
			notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(n);
		}
		Session s = online.get(userId);
		if (s != null) {
			s.waitUntilReady();
			List<Notice> one = new ArrayList<>();
			one.add(n);
			s.sendNotices(PUSH_RESULT, serverMessageId.incrementAndGet(), ACTION_Q, noticeJson.getBytes(StandardCharsets.UTF_8), one);
			log("pushed notice " + n.id + " to " + userId);
		} else {
			log("queued notice " + n.id + " for " + userId + " (offline)");
		}
		return n.id;
	}

	/** Builds {"module","transferType","url","message"} and pushes it. */
	public static long pushNotice(String userId, String module, int transferType, String url, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("module", module);
			o.put("transferType", transferType);
			o.put("url", url);
			o.put("message", message);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return pushNotice(userId, o.toString());
	}

	public static synchronized boolean isDelivered(long noticeId) {
		for (List<Notice> list : notices.values()) {
			for (Notice n : list) {
				if (n.id == noticeId) {
					return n.delivered;
				}
			}
		}
		return false;
	}

	/** Waits for the client's ACK of the notice; false when the time runs out. */
	public static boolean awaitDelivered(long noticeId, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			if (isDelivered(noticeId)) {
				return true;
			}
			Thread.sleep(20);
		}
		return isDelivered(noticeId);
	}

	/** Notices of the user not yet acknowledged by a client. */
	public static synchronized int pendingCount(String userId) {
		int c = 0;
		List<Notice> list = notices.get(userId);
		if (list != null) {
			for (Notice n : list) {
				if (!n.delivered) {
					c++;
				}
			}
		}
		return c;
	}

	/** Forces the user's connection closed with 9000 {"msg":message}, as when the account logs in elsewhere. */
	public static boolean kick(String userId, String message) {
		Session s = online.remove(userId);
		if (s == null) {
			return false;
		}
		s.sendJson(NOTICE_FORCE_CLOSE_CONNECTION, serverMessageId.incrementAndGet(), QOS_NO_ACK, ACTION_Q, obj("msg", message));
		s.close();
		return true;
	}

	/**
	 * Runs alone: java standin.im.ImServer [port]. Lines on stdin "push <userId> <json>" push a
	 * notice, "kick <userId> <msg>" closes a session. With no backend stand-in in the process, every
	 * login is refused.
	 */
	public static void main(String[] args) throws Exception {
		verbose = true;
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(ImServer::stop));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] p = line.trim().split("\\s+", 3);
			try {
				if (p.length == 3 && p[0].equals("push")) {
					System.out.println("notice " + pushNotice(p[1], p[2]));
				} else if (p.length >= 2 && p[0].equals("kick")) {
					System.out.println(kick(p[1], p.length == 3 ? p[2] : "") ? "kicked" : "not online");
				} else if (!line.trim().isEmpty()) {
					System.out.println("usage: push <userId> <json> | kick <userId> <msg>");
				}
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ connections

	private static void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				Socket sock = ss.accept();
				sock.setTcpNoDelay(true);
				Session s = new Session(sock);
				synchronized (connections) {
					connections.add(s);
				}
				Thread t = new Thread(s::readLoop, "im-standin-conn-" + sock.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!ss.isClosed()) {
					log("accept failed: " + e);
				}
			}
		}
	}

	private static void heartbeatTick() {
		long now = System.currentTimeMillis();
		List<Session> all;
		synchronized (connections) {
			all = new ArrayList<>(connections);
		}
		for (Session s : all) {
			if (now - s.lastWrite >= pingIntervalMillis) {
				s.sendHeartbeat();
			}
		}
	}

	static final class Notice {
		final long id;
		final String json;
		boolean delivered;
		/** The connection that sent it and still waits for the ACK; it is not offered again meanwhile. */
		Session carrier;

		boolean waiting() {
			return !delivered && (carrier == null || carrier.closed);
		}

		Notice(long id, String json) {
			this.id = id;
			this.json = json;
		}
	}

	static final class Session {
		final Socket socket;
		final Object writeLock = new Object();
		volatile long lastWrite = System.currentTimeMillis();
		volatile long lastHeartbeat;
		volatile String userId;
		volatile String resource;
		volatile long readyAt;
		/** Notices waiting for the ACK of the packet (by message id) that carried them. */
		final Map<Integer, List<Notice>> awaitingAck = new ConcurrentHashMap<>();
		private volatile boolean closed;

		Session(Socket socket) {
			this.socket = socket;
		}

		void readLoop() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (!closed) {
					int total = in.readInt();
					if (total == HEARTBEAT) {
						if (verbose) {
							log("<- heartbeat");
						}
						continue; // the client's heartbeat (or its answer to ours): nothing to send back
					}
					if (total < HEADER_LENGTH) {
						log("bad frame length " + total + ", closing");
						break;
					}
					int headerLength = in.readUnsignedShort();
					int version = in.readShort();
					int type = in.readShort();
					int messageId = in.readInt();
					int flags = in.readUnsignedByte();
					int skip = headerLength - HEADER_LENGTH;
					if (skip > 0) {
						in.readFully(new byte[skip]);
					}
					byte[] body = new byte[Math.max(0, total - Math.max(headerLength, HEADER_LENGTH))];
					in.readFully(body);
					handle(version, type, messageId, (flags >> 6) & 3, (flags >> 5) & 1, (flags >> 1) & 15, body);
				}
			} catch (EOFException | SocketException e) {
				// client went away
			} catch (IOException e) {
				log("read failed: " + e);
			} finally {
				close();
			}
		}

		private void handle(int version, int type, int messageId, int qos, int action, int encrypt, byte[] body) {
			if (verbose) {
				log("<- type " + type + " id " + messageId + " qos " + qos + " " + new String(body, StandardCharsets.UTF_8));
			}
			if (type == ACK) {
				List<Notice> acked = awaitingAck.remove(messageId);
				if (acked != null) {
					synchronized (ImServer.class) {
						for (Notice n : acked) {
							n.delivered = true;
						}
					}
				}
				return;
			}
			if (qos == QOS_ONCE) {
				sendFrame(ACK, messageId, QOS_NO_ACK, ACTION_A, new byte[0]);
			}
			if (encrypt != 0) {
				refuse(messageId, "IM stand-in: encrypted bodies are not accepted");
				return;
			}
			JSONObject json;
			try {
				json = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				refuse(messageId, "bad JSON body");
				return;
			}
			if (type == USER_FAST_LOGIN) {
				login(messageId, json);
				return;
			}
			if (userId == null) {
				sendJson(NOTICE_UN_AUTH, serverMessageId.incrementAndGet(), QOS_NO_ACK, ACTION_Q, obj("msg", "not authenticated"));
				return;
			}
			switch (type) {
			case USER_LOGOUT:
				log(userId + " logged out");
				close();
				break;
			case NOTICE_OFFLINE_QUERY:
				offlineQuery(messageId, json.optLong("startId"), json.optLong("endId"));
				break;
			case CHAT:
			case GROUP_MSG:
			case CHAT_OFFLINE_QUERY:
			case GROUP_OFFLINE_MSG_QUERY:
				break; // no chat store here: chat packets are acknowledged only, offline queries find nothing
			default:
				refuse(messageId, "IM stand-in: request " + type + " is not offered");
			}
		}

		private void login(int messageId, JSONObject json) {
			String canned = nextLoginReply;
			if (canned != null) {
				nextLoginReply = null;
				sendFrame(COMMON_RESULT, messageId, QOS_NO_ACK, ACTION_A, canned.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String jid = json.optString("jid", "");
			String token = json.optString("token", "");
			int slash = jid.indexOf('/');
			String uid = slash < 0 ? jid : jid.substring(0, slash);
			String res = slash < 0 ? "" : jid.substring(slash + 1);
			if (uid.isEmpty() || "null".equals(uid)) {
				refuse(messageId, "jid is empty");
				return;
			}
			if (!BackendServer.holdsToken(uid, token)) {
				log("login refused for " + jid);
				refuse(messageId, "token invalid");
				return;
			}
			Session old = online.put(uid, this);
			if (old != null && old != this) {
				if (!res.equals(old.resource)) {
					old.sendJson(NOTICE_FORCE_CLOSE_CONNECTION, serverMessageId.incrementAndGet(), QOS_NO_ACK, ACTION_Q,
							obj("msg", "您的账号已在其他设备登录"));
				}
				old.close();
			}
			userId = uid;
			resource = res;
			readyAt = System.currentTimeMillis() + LOGIN_SETTLE_MILLIS;
			sendJson(COMMON_RESULT, messageId, QOS_NO_ACK, ACTION_A, result(true, ""));
			log(jid + " logged in");
			Timer.later(this::announceOffline, LOGIN_SETTLE_MILLIS);
		}

		/** Tells a freshly logged-in client which notices wait for it (9004). */
		private void announceOffline() {
			if (closed || userId == null) {
				return;
			}
			long start = 0;
			long end = 0;
			synchronized (ImServer.class) {
				List<Notice> list = notices.get(userId);
				if (list != null) {
					for (Notice n : list) {
						if (n.waiting()) {
							if (start == 0) {
								start = n.id;
							}
							end = n.id;
						}
					}
				}
			}
			if (start != 0) {
				JSONObject o = new JSONObject();
				try {
					o.put("startId", start);
					o.put("endId", end);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				sendJson(NOTICE_OFFLINE_RESULT, serverMessageId.incrementAndGet(), QOS_NO_ACK, ACTION_Q, o);
			}
		}

		/** Answers 9005 with the waiting notices in [startId, endId] as 9006. */
		private void offlineQuery(int messageId, long startId, long endId) {
			List<Notice> found = new ArrayList<>();
			JSONArray list = new JSONArray();
			synchronized (ImServer.class) {
				List<Notice> all = notices.get(userId);
				if (all != null) {
					for (Notice n : all) {
						if (n.waiting() && n.id >= startId && n.id <= endId) {
							found.add(n);
							list.put(obj("json", n.json));
						}
					}
				}
			}
			JSONObject o = new JSONObject();
			try {
				o.put("list", list);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			sendNotices(NOTICE_OFFLINE_QUERY_RESULT, messageId, ACTION_A, o.toString().getBytes(StandardCharsets.UTF_8), found);
		}

		void waitUntilReady() {
			long wait = readyAt - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		/** Sends notices with QoS 1; they count as delivered when the client acknowledges the id. */
		void sendNotices(int type, int messageId, int action, byte[] body, List<Notice> carried) {
			if (!carried.isEmpty()) {
				synchronized (ImServer.class) {
					for (Notice n : carried) {
						n.carrier = this;
					}
				}
				awaitingAck.put(messageId, carried);
			}
			sendFrame(type, messageId, QOS_ONCE, action, body);
		}

		private void refuse(int messageId, String msg) {
			sendJson(COMMON_RESULT, messageId, QOS_NO_ACK, ACTION_A, result(false, msg));
		}

		void sendJson(int type, int messageId, int qos, int action, JSONObject body) {
			sendFrame(type, messageId, qos, action, body.toString().getBytes(StandardCharsets.UTF_8));
		}

		void sendFrame(int type, int messageId, int qos, int action, byte[] body) {
			ByteBuffer b = ByteBuffer.allocate(HEADER_LENGTH + body.length);
			b.putInt(HEADER_LENGTH + body.length);
			b.putShort((short) HEADER_LENGTH);
			b.putShort((short) 1);
			b.putShort((short) type);
			b.putInt(messageId);
			b.put((byte) ((qos & 3) << 6 | (action & 1) << 5));
			b.put(body);
			if (verbose) {
				log("-> type " + type + " id " + messageId + " qos " + qos + " " + new String(body, StandardCharsets.UTF_8));
			}
			write(b.array(), false);
		}

		void sendHeartbeat() {
			if (write(new byte[] { 0, 0, 0, HEARTBEAT }, true) && verbose) {
				log("-> heartbeat");
			}
		}

		/** One write per frame, with a quiet gap around heartbeats (the client reads a lone 4-byte chunk as one). */
		private boolean write(byte[] frame, boolean heartbeat) {
			synchronized (writeLock) {
				if (closed) {
					return false;
				}
				long now = System.currentTimeMillis();
				long wait = heartbeat ? lastWrite + HEARTBEAT_GAP_MILLIS - now : lastHeartbeat + HEARTBEAT_GAP_MILLIS - now;
				if (wait > 0) {
					if (heartbeat) {
						return false; // there was traffic just now; the next tick tries again
					}
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				try {
					OutputStream out = socket.getOutputStream();
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					close();
					return false;
				}
				lastWrite = System.currentTimeMillis();
				if (heartbeat) {
					lastHeartbeat = lastWrite;
				}
				return true;
			}
		}

		void close() {
			if (closed) {
				return;
			}
			closed = true;
			if (userId != null) {
				online.remove(userId, this);
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			synchronized (connections) {
				for (Iterator<Session> it = connections.iterator(); it.hasNext();) {
					if (it.next() == this) {
						it.remove();
					}
				}
			}
		}
	}

	/** Delayed work on the server's timer (dropped when the server is stopping). */
	static final class Timer {
		static void later(Runnable r, long millis) {
			ScheduledExecutorService t = timer;
			if (t == null || t.isShutdown()) {
				return;
			}
			try {
				t.schedule(r, millis, TimeUnit.MILLISECONDS);
			} catch (RuntimeException e) {
				// stopping
			}
		}
	}

	private static JSONObject result(boolean f, String msg) {
		JSONObject o = new JSONObject();
		try {
			o.put("f", f);
			o.put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONObject obj(String key, String value) {
		JSONObject o = new JSONObject();
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static void log(String msg) {
		if (verbose) {
			System.out.println("[im-standin] " + msg);
		}
	}
}
