/*
 * Serializable holder of a flag with a debug and a release string, each set independently.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class UrlData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String flag;
	private String debug;
	private String release;

	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getDebug() {
		return debug;
	}
	public void setDebug(String debug) {
		this.debug = debug;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	
	@Override
	public String toString() {
		
		// Null fields print as "null", e.g. flag "a", debug "b", release unset gives "flag:a
		// debug:b release:null".
		return "flag:" + flag + " debug:" + debug + " release:"+release;
	}
}
