/*
 * Stand-in for com.tencent.mm.sdk.constants.ConstantsAPI of the WeChat open SDK: command types of
 * requests and responses.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
