/*
 * Callbacks for chat events: a chat being created, a message arriving on a chat, and a message
 * timing out.
 */
package com.talvetor.listener;

import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.subject.Chat;

public interface ChatManagerListener {
	 public void chatCreated(Chat chat, boolean createLocally);
	 public void processTimeoutMessage(Message<?> message);
	 public void processMessage(Chat chat, Message<?> message);

}
