/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseResp of the WeChat open SDK: WeChat's answer to a
 * request; errCode 0 success, -1 failure, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
