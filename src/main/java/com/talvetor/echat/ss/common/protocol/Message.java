/*
 * Holds one protocol message: a header, a typed business object and a string form of the payload,
 * each set through plain setters. copy rebuilds a message from copies of header and data, and
 * toJSON or toJSONString renders it for output.
 */
package com.talvetor.echat.ss.common.protocol;

import com.talvetor.echat.ss.common.protocol.biz.IBizDO;

import org.json.JSONException;
import org.json.JSONObject;

public class Message<T extends IBizDO> {
	protected Header header;
    protected T data;
    protected String strData;

    public Message() {

    }
    
    public Class<?> getDataClass(){
    	return data == null ? null:data.getClass();
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public T getData() {
        return data;
    }
    
    public String getStrData(){
    	return strData;
    }

    public void setData(T data) {
        this.data = data;
    }
    
    public void setStrData(String strData){
    	this.strData = strData;
    }
    
    /**
     * The copy gets header.copy() and data.copy() only; strData is not carried over and stays
     * null. The cast is unchecked because IBizDO.copy returns the interface type.
     */
    @SuppressWarnings("unchecked")
	public Message<T> copy() {
        Message<T> msg = new Message<T>();
        if (this.header != null) {
            msg.setHeader(this.header.copy());
        }
        if (this.data != null) {
            msg.setData((T)this.data.copy());
        }

        return msg;
    }
    /**
     * Writes only header and strData, leaving the typed data out; with org.json, putting a null
     * value removes the key instead of writing null.
     */
    public JSONObject toJSON() throws JSONException{
    	JSONObject json = new JSONObject();
    	json.put("header", header);
    	json.put("strData", strData);
    	return json;
    }
    
    public String toJSONString(){
    	JSONObject json = null;
    	try {
			json = toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return json.toString();
    }
}
