/*
 * Contract for the chat connection: log in with a user id and token, log in again at once, report
 * login state, send a message, and release resources.
 */
package com.talvetor.palm.wuhantongji.echat;

/**
 * 定义一个EChatManager的接口，提供登录、发送消息等方法。
 * 
 */
public interface IEChatManager {
	
	/**
	 * 登录到echat服务器中
	 * @param userId: 当前用户的id，用户登录后获取用户的id
	 * @param token: 用户的认证信息
	 */
	public void login(String userId, String token);
	
	public void immediateLogin();
	
	public boolean isLogin();
	
	public boolean sendMessage(final String callee, final String msg, String exceptionStr, String title) throws Exception;
	
	public void setLoginFinish();
	
	public void onDestroy();
}
