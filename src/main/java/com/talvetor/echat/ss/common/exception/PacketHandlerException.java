/*
 * Checked exception that PacketCoder throws when a header cannot be decoded or lacks a required
 * field.
 */
package com.talvetor.echat.ss.common.exception;

public class PacketHandlerException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public PacketHandlerException(String msg) {
        super(msg);
    }

    public PacketHandlerException(String msg, Exception e) {
        super(msg, e);
    }
}
