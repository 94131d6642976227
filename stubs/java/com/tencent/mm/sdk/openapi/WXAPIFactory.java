/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat open SDK. The stand-in has no
 * WeChat app to talk to, so the IWXAPI it makes answers as on a phone without WeChat: support level
 * 0, registerApp and sendReq fail (nothing is sent, nothing is paid), and handleIntent finds no
 * WeChat message in any Intent, so no onReq/onResp is called.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoWeChatApi(appId);
	}

	private static final class NoWeChatApi implements IWXAPI {
		private static final String TAG = "WXAPI";
		private final String appId;

		NoWeChatApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			Log.w(TAG, "registerApp(" + id + "): WeChat is not installed");
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.w(TAG, "sendReq(type " + (req == null ? "null" : String.valueOf(req.getType()))
					+ ") for app " + appId + ": WeChat is not installed, nothing sent");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
