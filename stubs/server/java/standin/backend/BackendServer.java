/*
 * Stand-in for the hospital backend: the JSON-over-HTTP server that the app reaches through
 * GuahaoServerStubImpl / UrlManager. It answers the POST paths of UrlManager that the app requests
 * with real behaviour over an in-memory store seeded from backend-data.json (see Store), wrapped in
 * the envelope that RequestResultHandlerImpl.checkGlobalCode reads: code 0 with flag 0 and message
 * on success, flag 1 with message for a refused request, code -1 for a system error, code -2 for a
 * missing or unknown token on a path that needs login. GET /files/<name> serves uploaded files (or
 * a tiny PNG for seed pictures) and GET /h5/... serves the small web pages the replies link to.
 */
package standin.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
	public static final int DEFAULT_PORT = 18080;

	/** One handler per path; it returns the reply fields, the envelope is added around them. */
	interface Handler {
		JSONObject handle(Req q) throws Exception;
	}

	/** A refused request: code 0 with a non-zero flag, or another envelope code. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final int flag;

		Fail(int code, int flag, String message) {
			super(message);
			this.code = code;
			this.flag = flag;
		}
	}

	/** One request as the handlers see it. */
	static final class Req {
		final String path;
		final JSONObject body;
		final Headers headers;
		final byte[] raw;
		JSONObject user;

		Req(String path, JSONObject body, Headers headers, byte[] raw) {
			this.path = path;
			this.body = body;
			this.headers = headers;
			this.raw = raw;
		}

		String s(String key) {
			Object v = body.opt(key);
			return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
		}

		int i(String key, int def) {
			return body.optInt(key, def);
		}

		String header(String name) {
			String v = headers.getFirst(name);
			return v == null ? "" : v;
		}

		/** The logged-in account; only called on paths that need login. */
		JSONObject me() {
			if (user == null) {
				throw new Fail(-2, 0, "登录已失效，请重新登录");
			}
			return user;
		}
	}

	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	private static final Map<String, Boolean> AUTH = new HashMap<String, Boolean>();
	private static final Map<String, Deque<JSONObject>> FAILS = new HashMap<String, Deque<JSONObject>>();
	private static final Map<String, JSONObject> LAST = new HashMap<String, JSONObject>();
	private static HttpServer server;
	private static ExecutorService pool;
	private static int port;
	private static PrivateKey privateKey;
	static Store store;
	static boolean verbose = Boolean.getBoolean("backend.verbose");

	static {
		Catalog.register();
		Accounts.register();
		Orders.register();
	}

	private BackendServer() {
	}

	static void route(String path, boolean auth, Handler h) {
		ROUTES.put(path, h);
		AUTH.put(path, auth);
	}

	// ------------------------------------------------------------------ control (for tests)

	/** Starts on 127.0.0.1:port (0 picks a free port); a running server is left as it is. */
	public static synchronized void start(int wantedPort) throws IOException {
		if (server != null) {
			return;
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
		port = s.getAddress().getPort();
		store = new Store(baseUrl());
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-standin");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(pool);
		s.createContext("/", BackendServer::exchange);
		s.start();
		server = s;
		log("listening on " + baseUrl());
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
			log("stopped");
		}
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	public static int port() {
		return port;
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	private static Store live() {
		Store st = store;
		if (st == null) {
			throw new IllegalStateException("start the backend stand-in first");
		}
		return st;
	}

	/** Forgets every change: accounts, tokens, orders, failures... are seeded again. */
	public static synchronized void reset() {
		live();
		synchronized (FAILS) {
			FAILS.clear();
			LAST.clear();
		}
		store = new Store(baseUrl());
	}

	/**
	 * The next request to path (e.g. "/common/version/getinfo.json", or "*" for any path) gets an
	 * error instead of its answer: code 100..599 is sent as that HTTP status, code 0 as code 0 with
	 * flag 1, any other code as the envelope code (-1 system error, -2 token invalid, -4 version too
	 * low, -6 logged in elsewhere...). Calls queue up.
	 */
	public static void failNext(String path, int code, String message) {
		enqueue(path, code == 0 ? envelope(0, 1, message) : envelope(code, 0, message));
	}

	/** The next request to path gets code 0 with this flag and message. */
	public static void failNextFlag(String path, int flag, String message) {
		enqueue(path, envelope(0, flag, message));
	}

	public static void clearFailures() {
		synchronized (FAILS) {
			FAILS.clear();
		}
	}

	/** Whether this backend issued the token to the user and still holds it (the IM stand-in's login check). */
	public static boolean holdsToken(String userId, String token) {
		Store st = store;
		if (st == null) {
			return false;
		}
		synchronized (st) {
			JSONObject user = st.userByToken(token);
			return user != null && user.optString("userId").equals(userId);
		}
	}

	/** Changes what /common/version/getinfo.json answers. */
	public static void setLatestVersion(String versionName, int versionCode, double lowestVersion, String desc) {
		Store st = live();
		synchronized (st) {
			st.version = obj("versionName", versionName, "versionCode", versionCode, "lowestVersion", lowestVersion,
					"desc", desc, "downUrl", baseUrl() + "/files/app-" + versionName + ".apk");
		}
	}

	/** The last SMS code sent to a mobile (codes are logged, never sent), or null. */
	public static String lastSmsCode(String mobile) {
		Store st = live();
		synchronized (st) {
			JSONObject c = st.codes.get(mobile);
			return c == null ? null : c.optString("code");
		}
	}

	/** The body of the last request to path, or null. */
	public static JSONObject lastRequest(String path) {
		synchronized (FAILS) {
			return LAST.get(path);
		}
	}

	/** Fixes the server clock ("yyyy-MM-ddTHH:mm"), or gives it back to the real clock with null. */
	public static void setNow(String isoDateTime) {
		Store st = live();
		synchronized (st) {
			st.fixedNow = isoDateTime == null ? null : LocalDateTime.parse(isoDateTime);
		}
	}

	public static void main(String[] args) throws Exception {
		verbose = true;
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	private static void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] raw = readAll(ex.getRequestBody());
			if ("GET".equals(ex.getRequestMethod())) {
				Pages.get(ex, path, ex.getRequestURI().getRawQuery());
				return;
			}
			JSONObject fail = nextFailure(path);
			if (fail != null) {
				int code = fail.getInt("code");
				if (code >= 100) {
					send(ex, code, "text/plain; charset=UTF-8", fail.optString("message").getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, fail);
				}
				return;
			}
			Handler h = ROUTES.get(path);
			if (h == null) {
				send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			JSONObject body;
			if (type != null && type.startsWith("multipart/")) {
				body = new JSONObject();
			} else {
				String text = new String(raw, StandardCharsets.UTF_8).trim();
				try {
					body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
				} catch (JSONException e) {
					reply(ex, envelope(-1, 0, "请求格式错误"));
					return;
				}
			}
			synchronized (FAILS) {
				LAST.put(path, body);
			}
			if (verbose) {
				log("POST " + path + " " + body);
			}
			Req q = new Req(path, body, ex.getRequestHeaders(), raw);
			JSONObject out;
			Store st = store;
			synchronized (st) {
				q.user = st.userByToken(q.header("authentication"));
				out = run(h, q, AUTH.get(path));
			}
			reply(ex, out);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				reply(ex, envelope(-1, 0, "系统错误"));
			} catch (IOException ignored) {
				// the client has gone
			}
		} finally {
			ex.close();
		}
	}

	private static JSONObject run(Handler h, Req q, boolean auth) {
		try {
			if (auth) {
				q.me();
			}
			JSONObject data = h.handle(q);
			JSONObject out = data == null ? new JSONObject() : data;
			if (!out.has("code")) {
				out.put("code", 0);
			}
			if (!out.has("flag")) {
				out.put("flag", 0);
			}
			if (!out.has("message")) {
				out.put("message", "操作成功");
			}
			return out;
		} catch (Fail f) {
			return envelope(f.code, f.flag, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return envelope(-1, 0, "系统错误：" + e);
		}
	}

	static JSONObject envelope(int code, int flag, String message) {
		return obj("code", code, "flag", flag, "message", message, "errorInfo", message);
	}

	private static void enqueue(String path, JSONObject reply) {
		synchronized (FAILS) {
			String p = path.equals("*") || path.startsWith("/") ? path : "/" + path;
			Deque<JSONObject> d = FAILS.get(p);
			if (d == null) {
				d = new ArrayDeque<JSONObject>();
				FAILS.put(p, d);
			}
			d.add(reply);
		}
	}

	private static JSONObject nextFailure(String path) {
		synchronized (FAILS) {
			for (String p : new String[] {path, "*"}) {
				Deque<JSONObject> d = FAILS.get(p);
				if (d != null && !d.isEmpty()) {
					return d.poll();
				}
			}
			return null;
		}
	}

	private static void reply(HttpExchange ex, JSONObject out) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ shared helpers

	static void log(String line) {
		System.out.println("[backend stand-in] " + line);
	}

	static Fail fail(String message) {
		return new Fail(0, 1, message);
	}

	/** Refuses the request (code 0, flag 1, message) when the condition holds. */
	static void refuseIf(boolean condition, String message) {
		if (condition) {
			throw fail(message);
		}
	}

	/** A JSONObject from key/value pairs; a null value becomes "" so that the key stays present. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONArray arr(Collection<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) {
			a.put(o);
		}
		return a;
	}

	/** A filter or a mapping that may throw, for where() and map(). */
	interface Fn<R> {
		R apply(JSONObject o) throws Exception;
	}

	/** The objects of a seed array (backend-data.json). */
	static List<JSONObject> seed(String key) {
		return list(store.seed.optJSONArray(key));
	}

	static List<JSONObject> where(Collection<JSONObject> items, Fn<Boolean> test) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : items) {
			if (test.apply(o)) {
				l.add(o);
			}
		}
		return l;
	}

	static List<JSONObject> map(Collection<JSONObject> items, Fn<JSONObject> fn) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : items) {
			l.add(fn.apply(o));
		}
		return l;
	}

	/** {"items": [...]}, the reply of most list paths. */
	static JSONObject items(Collection<?> items) {
		return obj("items", arr(items));
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** One page of items (pageNo from 1) with the paging fields the list parsers read. */
	static JSONObject page(List<JSONObject> all, int pageNo, int pageSize, String key) throws JSONException {
		int size = pageSize <= 0 ? 10 : pageSize;
		int no = Math.max(pageNo, 1);
		int count = (all.size() + size - 1) / size;
		List<JSONObject> items = all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size));
		return obj("pageNo", no, "pageSize", size, "pageCount", count, "recordCount", all.size(), key, arr(items));
	}

	/** Reads a data file from the class path, or from stubs/server/resources when run on its own. */
	static byte[] resource(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/" + name);
		if (in != null) {
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		}
		for (String dir : new String[] {System.getProperty("backend.data.dir", "."), "stubs/server/resources", "."}) {
			File f = new File(dir, name);
			if (f.isFile()) {
				return Files.readAllBytes(f.toPath());
			}
		}
		throw new IOException("data file not found: " + name);
	}

	/** Decrypts a password sent RSA/ECB/PKCS1Padding + Base64 by the app's Security class. */
	static String decryptPassword(String base64) {
		try {
			synchronized (BackendServer.class) {
				if (privateKey == null) {
					String b64 = new String(resource("backend-rsa-private.b64"), StandardCharsets.US_ASCII).replaceAll("\\s", "");
					privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
				}
			}
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw fail("密码格式错误");
		}
	}
}
