package com.talvetor.server.moduleImpl;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * The HTTP client of the server layer. Every ServerClientImpl posts through it, the JSON requests
 * as well as the multipart uploads (head image, feedback pictures), from several tasks at once.
 * So it is one shared DefaultHttpClient over a thread-safe connection pool, for http and https,
 * UTF-8, with 60 s connect and read timeouts (long enough for an upload on a slow line).
 */
public final class HttpUtils {

	private static final int TIMEOUT_MS = 60 * 1000;
	private static final int MAX_TOTAL_CONNECTIONS = 20;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 10;

	private static HttpClient sCustomClient;

	private HttpUtils() {
	}

	public static synchronized HttpClient getCustomClient() {
		if (sCustomClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
			// No "Expect: 100-continue": a body (an upload above all) is sent at once instead of
			// after a wait for the server's go-ahead.
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpProtocolParams.setUserAgent(params, "Android");

			ConnManagerParams.setTimeout(params, TIMEOUT_MS);
			ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			sCustomClient = new DefaultHttpClient(conMgr, params);
		}
		return sCustomClient;
	}
}
