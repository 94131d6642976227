/*
 * Contract for adding and removing connection-state and chat-message listeners; EChatConnection
 * ignores duplicate adds.
 */
package com.talvetor.subject;

import com.talvetor.listener.ChatManagerListener;
import com.talvetor.listener.ConnectionListener;

public interface SubjectConnection {
	
	//添加连接监听
	public void addConnectionListener(ConnectionListener connectionListener);
	
	//删除连接监听
	public void removeConnectionListener(ConnectionListener connectionListener);
	
	//添加消息监听
	public void addChatListener(ChatManagerListener chatManagerListener);
	
	//删除消息监听
	public void removeChatListener(ChatManagerListener chatManagerListener);
	
	
}
