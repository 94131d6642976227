package com.talvetor.palm.wuhantongji.push.message;

/**
 * An IM connection error (account logged in elsewhere, token invalid) passed to the push
 * listeners. It is never stored and never shown as a notification.
 */
public class XMPPErrorMessage extends InstantMessage {
	private final String message;

	public XMPPErrorMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
