/*
 * Signs request payloads through a native library, as a single process-wide instance. init or
 * initDebug must run first; getInstance throws until one has. init gets a native handle from the
 * API key; sign joins the JSON and authentication with an underscore, MD5-hashes the result to hex
 * and hands that to native signing.
 */
package com.talvetor.guahao.Security;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Security {
	public static final String TAG = Security.class.getSimpleName();

	static {
		// Runs when the class loads, before any method; if the library is missing, the class fails
		// here with UnsatisfiedLinkError.
		System.loadLibrary("guahao-jni");
	}

	private static Security mInstance = null;
	private int mHandle;
	private volatile boolean mIsDebug = false;

	public static void init(Context context, String apiKey) {
		if (null == mInstance) {
			mInstance = new Security();
			mInstance.mHandle = mInstance._init(context, apiKey);
			// A zero handle means the native layer refused the key; the instance stays set, so
			// later init calls do nothing and sign throws.
			if (mInstance.mHandle == 0) {
				throw new RuntimeException("invalid apiKey.");
			}
		}
	}

	public static void initDebug(Context context) {
		Log.w(TAG, "Security run in debug!!!!");
		if (null == mInstance) {
			mInstance = new Security();
			mInstance.mIsDebug = true;
		}
	}

	public static Security getInstance() {
		if (null != mInstance) {
			return mInstance;
		} else {
			throw new RuntimeException("Security not init error.");
		}
	}

	public String sign(String authentication, String jsonString) {
		if (mIsDebug) {
			return null;
		} else {
			if (mHandle == 0) {
				throw new RuntimeException("invalid apiKey.");
			}
			// Example: JSON "{}" with authentication "abc" gives "{}_abc", and null authentication
			// gives "{}_".
			StringBuilder bd = new StringBuilder(jsonString);
			bd.append("_");
			if (null != authentication) {
				bd.append(authentication);
			}
			return _sign(mHandle, Security.encryptMD5(bd.toString()));
		}
	}

	/**
	 * MD5加密函数
	 */
	public static String encryptMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads each byte under 0x10 so it yields two hex digits (0x0a gives "0a", not
				// "a"), keeping the digest at 32 characters; if hashing fails, the input string is
				// returned unchanged.
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			string = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return string;
	}

	private native int _init(Context context, String apiKey);

	private native void _release(int handle);

	private native String _sign(int handle, String requestString);
}
