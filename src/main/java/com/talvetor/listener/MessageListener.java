/*
 * Turns connection lifecycle callbacks into Android broadcasts. Each event sends an Intent with
 * one fixed action and a short status word in the CONTENT extra, so a receiver registered for that
 * action can follow the connection state.
 */
package com.talvetor.listener;

import android.content.Context;
import android.content.Intent;

import com.talvetor.subject.EChatConnection;

public class MessageListener implements ConnectionListener {
	private final String TAG = "MessageListener";
	private final String ACTION = "com.echat.connect.status"; 
	private Context context;
	
	public MessageListener(Context c) {
		this.context = c;
	}
	
	@Override
	public void connected(EChatConnection connection) {
		sendBroadCast("login");
	}

	public void authenticated(EChatConnection connection) {
		sendBroadCast("authenticated");
	}

	@Override
	public void connectionClose() {
		sendBroadCast("connectionClose");
	}

	@Override
	public void connectionInActive() {
		sendBroadCast("connectionInActive");
	}

	@Override
	public void connectionCloseOnError(Exception e) {
		sendBroadCast("authenticated");
	}

	@Override
	public void reconnectingIn(int seconds) {
		sendBroadCast("reconnectingIn");
	}

	@Override
	public void reconnectionSuccessful() {
		sendBroadCast("reconnectionSucessful");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		sendBroadCast("reconnectionFailed");
	}
	
	/**
	 * Receivers tell events apart only by the CONTENT string, so changing any of these words
	 * breaks the receivers that match on it.
	 */
	public void sendBroadCast(String message) {
		Intent i = new Intent();
		i.setAction(ACTION);
		i.putExtra("CONTENT", message);
		context.sendBroadcast(i);	
	}

}
