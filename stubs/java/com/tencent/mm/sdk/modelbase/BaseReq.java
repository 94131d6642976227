/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the WeChat open SDK: a request sent to
 * WeChat, of the command type getType() gives.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
