/*
 * Maps the QoS byte to NO_ACK (0) or ONCE_SECCUSS (1); valueof rejects any other byte with
 * IllegalArgumentException.
 */
package com.talvetor.echat.ss.common.protocol.constant;

public enum QosLevel {
    NO_ACK((byte)0),
    ONCE_SECCUSS((byte)1);

    private byte val;

    private QosLevel(byte val) {
        this.val = val;
    }

    public byte getVal() {
        return val;
    }

    public static QosLevel valueof(byte val) {
        for (QosLevel t : values()) {
            if (t.val == val) {
                return t;
            }
        }
        throw new IllegalArgumentException("val is Invalid");
    }

    public static boolean isNeedAck(byte val) {
        // Only byte 1 needs an ack; 0 and any unknown byte, e.g. 5, return false without throwing,
        // unlike valueof.
        return val == ONCE_SECCUSS.getVal();
    }
}
