package com.talvetor.echat.util;

import com.talvetor.echat.ss.common.protocol.Message;

/**
 * Pairs an outgoing message with its reply; the reply may be set from another thread after a
 * caller has started waiting.
 */
public class MsgRequest {
	private Message<?> request;
	private Message<?> response;

	public Message<?> getRequest() {
		return request;
	}

	public void setRequest(Message<?> request) {
		this.request = request;
	}
	
	/**
	 * Blocks up to 10 seconds when no response is set yet and may still return null after the
	 * timeout or an interrupt.
	 */
	public Message<?> getResponse() {
		synchronized(this){
			if(response==null)
			{
				try {
					// Ends early when the decoder sets the response and notifies this object;
					// the check sits inside the lock so a reply that lands first is not missed.
					this.wait(10*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("request==="+request+"============= response:"+response );
		return response;
	}

	public void setResponse(Message<?> response) {
		this.response = response;
	}
	
	
}
