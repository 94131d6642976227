/*
 * Sends JSON or arbitrary-entity POST requests to the server, stamps them with identity headers
 * and returns the parsed JSON reply, while also keeping the user's login token, account name and
 * user id in a serialized private file. User data is loaded lazily from that file into mUserData
 * on first need and written back asynchronously after each change. Header values such as app
 * version, hospital id and app id are computed once and cached in fields. The HTTP client is built
 * in the constructor and reused by both postRequest overloads.
 */
package com.talvetor.server.moduleImpl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.guahao.Security.Security;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.entity.UserData;
import com.talvetor.server.module.IServerClient;
import com.talvetor.server.util.UrlManager;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClientImpl implements IServerClient {
	private static final String TAG = "ServerClientImpl";
	private static final String USER_AGENT = "android";
	private static final String HEAD_NAME_USER_AGENT = "User-Agent";
	private static final String HEAD_NAME_VERSION = "version";
	private static final String HEAD_NAME_HOSPITAL = "hospital";
	private static final String HEAD_NAME_APPID = "appid";
	private static final String HEAD_NAME_OS_VERSION = "os-version";
	private static final String HEAD_NAME_VERSION_TYPE = "version-type";
	private static final String HEAD_NAME_VERSION_TYPE_VALUE = "hospital";
	private static final String HEAD_NAME_ROLE = "role";
	private static final String HEAD_NAME_ROLE_VALUE = "app";
	private static final String USER_DATA = "userData";

	/**
	 * Guice sets this field only after the constructor has run, so nothing called from the
	 * constructor may use it.
	 */
	@Inject
	private Application application;
	/**
	 * Cached version header. It stays null, and is recomputed on the next call, if the package
	 * lookup fails.
	 */
	private String apkVersion = null;
	private HttpClient client;
	private UserData mUserData = null;
	/**
	 * An empty string here and in mHospitalId means "not yet resolved", so the getters retry the
	 * lookup on every call until a non-empty value is found.
	 */
	private String mHospitalAppId = "";
	private String mHospitalId = "";
	private Security mSign = Security.getInstance();

	public ServerClientImpl() {
		super();
		// Only the HTTP client is prepared here, because it needs no application context.
		getHttpClient();
	}

	@Override
	public String getAuthentication() {
		// Loads user data on first use, or creates and persists an empty record, so mUserData is
		// non-null before it is read.
		toGetUserData();
		return mUserData.getAuthentication();
	}

	@Override
	public boolean isLogined() {
		toGetUserData();
		String authentication = mUserData.getAuthentication();
		// Logged in means a token that is neither null nor empty.
		return authentication != null && !authentication.equals("") ? true : false;
	}

	@Override
	public void setAuthentication(String authentication) throws FileNotFoundException, IOException {
		toGetUserData();
		mUserData.setAuthentication(authentication);
		// The file write happens on a background thread, so this returns before the token is on
		// disk.
		storeUserData();
	}

	@Override
	public void clearAuthentication() throws FileNotFoundException, IOException {
		deleteUserData();
	}

	@Override
	public JSONObject postRequest(String url, JSONObject param, boolean needAuth) throws ClientProtocolException, IOException, JSONException {
		log("Post request --> param:{ url:" + url + ";param:" + param.toString() + ";needAuth:" + needAuth + "}");

		HttpPost request = new HttpPost(url);
		// The check runs before anything is sent. Without a token, an unauthenticated request
		// still goes out, just without the authentication header.
		if ((needAuth) && (getAuthentication() == null))
			throw new IllegalStateException("请先登录账号");
		if (getAuthentication() != null) {
			request.setHeader("authentication", getAuthentication());
		}
		request.setHeader(HEAD_NAME_USER_AGENT, USER_AGENT);
		request.setHeader(HEAD_NAME_VERSION, getAPKVersion());
		request.setHeader(HEAD_NAME_HOSPITAL, getHospitalId());
		request.setHeader(HEAD_NAME_APPID, getHospitalAppId());
		request.setHeader(HEAD_NAME_VERSION_TYPE, HEAD_NAME_VERSION_TYPE_VALUE);
		request.setHeader(HEAD_NAME_ROLE, HEAD_NAME_ROLE_VALUE);
		// The signature covers the current token and param.toString(). The body below is built
		// from param.toString() again, so param must not change between signing and sending.
		addSignHeader(request, param);
		// post参数编码为utf-8
		request.setHeader("Content-Type", "application/json");
		StringEntity entity = new StringEntity(param.toString(), "utf-8");
		request.setEntity(entity);
		// Builds one log line of all headers. Only the authentication value is masked, so other
		// header values, including the sign, appear in debug logs.
		Header[] headers = request.getAllHeaders();
		StringBuffer buff = new StringBuffer("header:{");
		for (int i = 0; i < headers.length; i++) {
			Header h = headers[i];
			String hn = h.getName();
			String hv = h.getValue();
			// keep the login token out of the log
			if ("authentication".equalsIgnoreCase(hn)) {
				hv = "***";
			}
			buff.append(hn + ":" + hv + ";");
		}
		buff.append("}");
		log(buff.toString());
		log("requst-->" + EntityUtils.toString(request.getEntity()));

		HttpResponse response = client.execute(request);
		// The body is read before the status check so that an error message can include the
		// server's reply text.
		String retString = EntityUtils.toString(response.getEntity());
		// Any status other than 200, including other 2xx codes, is treated as a failure.
		if (response.getStatusLine().getStatusCode() != 200) {
			String msg = "Server service is down, status code is:" + response.getStatusLine().getStatusCode() + " Message is: " + retString;
			log("response-->" + msg);
			throw new ClientProtocolException(msg);
		}
		log("response-->" + retString);
		// A body that is not a JSON object makes this throw JSONException.
		return new JSONObject(retString);
	}

	@Override
	public JSONObject postRequest(String url, HttpEntity entity, boolean needAuth) throws ClientProtocolException, IOException, JSONException {
		HttpPost request = new HttpPost(url);
		if ((needAuth) && (getAuthentication() == null)) {
			throw new IllegalStateException("请先登录账号");
		}
		if (getAuthentication() != null) {
			request.setHeader("authentication", getAuthentication());
		}
		request.setHeader(HEAD_NAME_USER_AGENT, USER_AGENT);
		request.setHeader(HEAD_NAME_VERSION, getAPKVersion());
		request.setHeader(HEAD_NAME_HOSPITAL, getHospitalId());
		request.setHeader(HEAD_NAME_APPID, getHospitalAppId());
		request.setHeader(HEAD_NAME_VERSION_TYPE, HEAD_NAME_VERSION_TYPE_VALUE);
		request.setHeader(HEAD_NAME_OS_VERSION, "4.2");

		if (entity instanceof StringEntity) {
			request.setHeader("Content-Type", "application/json");
		}
		request.setEntity(entity);

		log("url-->" + url);
		// Only string entities are read for logging, since reading a streaming entity such as a
		// file upload here could leave nothing to send.
		if (entity instanceof StringEntity) {
			log("requst-->" + url + EntityUtils.toString(request.getEntity()));
		} else {
			log("requst--> file");
		}
		HttpResponse response = client.execute(request);
		String retString = EntityUtils.toString(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new ClientProtocolException("Server service is down, status code is:" + response.getStatusLine().getStatusCode() + " Message is: " + retString);
		}
		log("response-->" + retString);
		return new JSONObject(retString);
	}

	/**
	 * A null result from the signer simply omits the sign header. Line breaks are stripped because
	 * an HTTP header value cannot contain raw newlines.
	 */
	private void addSignHeader(HttpPost request, JSONObject param) {
		String auth = getAuthentication();
		String signed = mSign.sign(auth, param.toString());
		if (signed != null) {
			String sign = signed.replace("\n", "");
			request.setHeader("sign", sign);
		}
	}

	/**
	 * Sets HTTP/1.1, UTF-8, a user agent and 60-second connect and socket timeouts on a
	 * thread-safe pooled client. The last assignment then replaces client with whatever
	 * HttpUtils.getCustomClient returns, and that object is the one both postRequest methods
	 * execute.
	 */
	private void getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Android");
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		client = new DefaultHttpClient(conMgr, params);
		client.getParams().setParameter("http.connection.timeout", 1000 * 60);
		client.getParams().setParameter("http.socket.timeout", 1000 * 60);

		client = HttpUtils.getCustomClient();

	}

	@Override
	public Bitmap getBitmapFromUrl(String url) throws IOException {
		log("getBitmap:" + url);
		URL imgUrl = new URL(url);
		URLConnection conn = imgUrl.openConnection();
		// Only the connect timeout is set here, so a slow read is not bounded by it.
		conn.setConnectTimeout(1000 * 60);
		conn.connect();
		InputStream in = conn.getInputStream();
		try {
			// BitmapFactory returns null, not an exception, when the bytes are not a decodable
			// image. The stream is closed in the finally block either way.
			return BitmapFactory.decodeStream(new BufferedInputStream(in));
		} finally {
			in.close();
		}
	}

	@Override
	public String getAccountName() {
		toGetUserData();
		return mUserData.getAccountName();
	}

	@Override
	public void setAccountName(String accountName) {
		// This and setUserId change only the in-memory record. They rely on mUserData having been
		// loaded already, and they do not persist the change until storeUserData is called.
		mUserData.setAccountName(accountName);
	}

	/**
	 * Reads the UserData object once from the app-private file. Any failure, such as the file not
	 * existing yet or a class mismatch, yields a fresh empty record that is also saved, so callers
	 * can always dereference mUserData afterwards.
	 */
	private void toGetUserData() {
		try {
			if (mUserData == null) {
				InputStream fileIn = application.openFileInput(USER_DATA);
				try {
					mUserData = (UserData) (new ObjectInputStream(fileIn).readObject());
				} finally {
					fileIn.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUserData = new UserData();
			storeUserData();
		}
	}

	public String getMobileType() {
		return "android";
	}

	public String getAPKVersion() {
		if (apkVersion == null) {
			PackageInfo info;
			try {
				info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
				apkVersion = formatVersion(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return apkVersion;
	}

	/**
	 * Keeps only digits and the first dot. For example, "2.1.3-beta" becomes "2." after the first
	 * two characters, skips the second dot, adds "3" and drops "-beta", giving "2.13".
	 */
	private String formatVersion(String version) {
		String fv = "";
		boolean bDot = false;
		char[] vesrionArr = version.toCharArray();
		for (char c : vesrionArr) {
			if (c == '.') {
				if (!bDot) {
					fv += c;
					bDot = true;
				}
			} else if (c >= '0' && c <= '9') {
				fv += c;
			}
		}
		return fv;
	}

	public String getHospitalAppId() {
		if (mHospitalAppId == null || "".equals(mHospitalAppId)) {
			int resourceID = 0;
			try {
				// getIdentifier returns 0 when the resource is missing. getString(0) then throws,
				// the exception is caught, and the value stays empty for the next retry.
				resourceID = application.getResources().getIdentifier("hospital_header_appid", "string", application.getPackageName());
				this.mHospitalAppId = application.getResources().getString(resourceID);
				Log.e(getClass().getSimpleName(), "resourceID: " + resourceID + "String: " + application.getResources().getString(resourceID));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mHospitalAppId;
	}

	public String getHospitalId() {
		if (mHospitalId == null || "".equals(mHospitalId)) {
			// The cast requires the injected application to be a PalmHospitalApplication. A
			// hospital mark set on the application takes priority over the string resource.
			String hospitalMark = ((PalmHospitalApplication) application).getHospitalMark();
			if (hospitalMark != null) {
				mHospitalId = hospitalMark;
				Log.i("XXXXXXXXXXXX", mHospitalId);
			} else {
				int resourceID = 0;
				try {
					resourceID = application.getResources().getIdentifier("hospital_header_id", "string", application.getPackageName());
					this.mHospitalId = application.getResources().getString(resourceID);
					Log.e(getClass().getSimpleName(), "resourceID: " + resourceID + "String: " + application.getResources().getString(resourceID));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mHospitalId;
	}

	public void log(String logString) {
		if (UrlManager.DEBUG)
			Log.d(TAG, logString);
	}

	@Override
	public void storeUserData() {
		// Each call starts a new thread. Locking on this instance keeps concurrent writes from
		// interleaving in the file, and each thread writes mUserData as it is when that thread
		// runs, not when this method was called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (ServerClientImpl.this) {
						// MODE_PRIVATE overwrites the previous file rather than appending to it.
						OutputStream fileOut = application.openFileOutput(USER_DATA, Context.MODE_PRIVATE);
						try {
							ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
							objectOut.writeObject(mUserData);
							objectOut.close();
						} finally {
							fileOut.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Logging out keeps the file and the object but nulls its three fields, then saves the emptied
	 * record asynchronously. mUserData must already have been loaded.
	 */
	public void deleteUserData() throws FileNotFoundException, IOException {
		mUserData.setAccountName(null);
		mUserData.setAuthentication(null);
		mUserData.setUserId(null);
		storeUserData();
	}

	@Override
	public void setHospitalId(String hospitalId) {
		// Passing null or an empty string makes the next getHospitalId call resolve the id again.
		mHospitalId = hospitalId;
	}

	@Override
	public UserData getUserData() {
		// Returns the cached object without loading it, so this is null until some other call has
		// triggered the first load.
		return mUserData;
	}

	@Override
	public String getUserId() {
		toGetUserData();
		return mUserData.getUserId();
	}

	@Override
	public void setUserId(String userId) {
		mUserData.setUserId(userId);
	}
}
