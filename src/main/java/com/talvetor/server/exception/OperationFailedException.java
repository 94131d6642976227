/*
 * Checked exception carrying a message plus an integer code and flag. The message-only constructor
 * leaves the code at 0 and the flag at 1.
 */
package com.talvetor.server.exception;

public class OperationFailedException extends Exception {
	private static final long serialVersionUID = -715483855548747866L;
	private int mCode = 0;
	private int mFlag = 1;

	public OperationFailedException(String message) {
		super(message);
	}

	public OperationFailedException(String message, int code, int flag) {
		this(message);
		mCode = code;
		mFlag = flag;
	}

	public int getCode() {
		return mCode;
	}

	public int getFlag() {
		return mFlag;
	}
}
