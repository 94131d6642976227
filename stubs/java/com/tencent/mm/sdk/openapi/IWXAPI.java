/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat open SDK: the app's link to the
 * WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Open-SDK API level of the installed WeChat, 0 when WeChat is not installed. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
