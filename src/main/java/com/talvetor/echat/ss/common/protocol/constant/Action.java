/*
 * Maps the wire bytes 0 and 1 to Q and A and back: getVal gives the byte, and valueof finds the
 * constant by linear search.
 */
package com.talvetor.echat.ss.common.protocol.constant;

public enum Action {
    /**
     * QuisAction = 0
     */
    Q((byte)0),
    /**
     * AnsisAction = 1;
     */
    A((byte)1);

    private byte val;

    private Action(byte val) {
        this.val = val;
    }

    public byte getVal() {
        return val;
    }

    public static Action valueof(byte val) {
        for (Action t : values()) {
            if (t.val == val) {
                return t;
            }
        }
        // Any other byte, e.g. 2, ends here.
        throw new IllegalArgumentException("val is Invalid");
    }
}
