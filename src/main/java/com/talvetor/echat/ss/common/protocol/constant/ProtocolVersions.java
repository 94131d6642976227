/*
 * getHeaderLength returns 15 for every version passed, INIT_VERSION 1 included.
 */
package com.talvetor.echat.ss.common.protocol.constant;

public class ProtocolVersions {
	public static final short INIT_VERSION = 0x01;

    public static int getHeaderLength(short version) {
    	return 15;
    }
}
