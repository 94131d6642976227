/*
 * Stand-in for the hospital backend: the GET side (uploaded files, seed pictures, the small web
 * pages that banners, surveys, teams and routes link to) and the multipart reading of uploads.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

final class Pages {
	/** A 1x1 grey PNG, served for seed pictures that nobody uploaded. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

	/** The package served for any .apk link: 48 KB (so that a download shows its progress), no real application inside. */
	private static final byte[] APK = new byte[48 * 1024];

	static {
		byte[] text = "stand-in package: no real application inside\n".getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < APK.length; i++) {
			APK[i] = text[i % text.length];
		}
	}

	private Pages() {
	}

	static void get(HttpExchange ex, String path, String query) throws IOException {
		Store st = BackendServer.store;
		if (path.startsWith("/files/")) {
			String name = path.substring("/files/".length());
			byte[] bytes;
			synchronized (st) {
				bytes = st.files.get(name);
			}
			if (bytes == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
				bytes = PNG;
			} else if (bytes == null && name.endsWith(".apk")) {
				bytes = APK;
			}
			if (bytes == null) {
				BackendServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
				BackendServer.send(ex, 200, type, bytes);
			}
			return;
		}
		String id = param(query, "id");
		String title = null;
		String body = null;
		synchronized (st) {
			JSONObject seed = st.seed;
			JSONObject hit = null;
			if (path.equals("/h5/article")) {
				hit = find(seed, "articles", "articleId", id);
				if (hit != null) {
					title = hit.optString("title");
					body = hit.optString("content");
				}
			} else if (path.equals("/h5/survey")) {
				hit = find(seed, "surveys", "id", id);
				if (hit != null) {
					title = hit.optString("title");
					body = "问卷：" + title + "（共 10 题，请逐题作答）";
				}
			} else if (path.equals("/h5/team")) {
				hit = find(seed, "teams", "teamId", id);
				if (hit != null) {
					title = hit.optString("teamName");
					body = hit.optString("teamIntroduction") + " 加号要求：" + hit.optString("plusDemand");
				}
			} else if (path.equals("/h5/jiahao")) {
				// the extra-slot form: the app sends teamId as one encoded value "<teamId>&intentExpertId=<doctorId>"
				String[] ids = param(query, "teamId").split("&intentExpertId=");
				hit = find(seed, "teams", "teamId", ids[0]);
				JSONObject doctor = ids.length > 1 ? st.doctors.get(ids[1]) : null;
				if (hit != null) {
					title = seed.optJSONObject("pages").optJSONObject("jiahao").optString("title");
					body = hit.optString("teamName") + (doctor == null ? "" : "，意向专家：" + doctor.optString("name"))
							+ "。加号要求：" + hit.optString("plusDemand");
				}
			} else if (path.equals("/h5/page")) {
				hit = seed.optJSONObject("pages").optJSONObject(param(query, "key"));
				if (hit != null) {
					title = hit.optString("title");
					body = hit.optString("body");
				}
			}
		}
		if (title == null) {
			BackendServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
		BackendServer.send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject find(JSONObject seed, String key, String field, String value) {
		for (JSONObject o : BackendServer.list(seed.optJSONArray(key))) {
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String param(String query, String name) {
		if (query == null) {
			return "";
		}
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0 && kv.substring(0, eq).equals(name)) {
				return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	/** The file parts of a multipart/form-data body: {filename, bytes} pairs. */
	static List<Object[]> fileParts(String contentType, byte[] raw) {
		List<Object[]> parts = new ArrayList<Object[]>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the bytes
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		int at = text.indexOf(boundary);
		while (at >= 0) {
			int headStart = at + boundary.length() + 2;
			int headEnd = text.indexOf("\r\n\r\n", headStart);
			int next = text.indexOf("\r\n" + boundary, headEnd < 0 ? headStart : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = text.substring(headStart, headEnd);
			int fn = head.indexOf("filename=\"");
			if (fn >= 0) {
				String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
				name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				byte[] bytes = new byte[next - headEnd - 4];
				System.arraycopy(raw, headEnd + 4, bytes, 0, bytes.length);
				parts.add(new Object[] {name, bytes});
			}
			at = next + 2;
		}
		return parts;
	}
}
