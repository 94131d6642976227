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
		if(response==null)
		{
			
			synchronized(this){
				try {
					// Ends early only if another thread calls notify on this object; setResponse
					// does not, so a late response is seen only on the next call.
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
