/*
 * Maps the encryption flag byte to a constant, 0 for none and 1 for AES, with getVal for writing
 * the byte and valueof for reading it.
 */
package com.talvetor.echat.ss.common.protocol.constant;

public enum EncryptType {
    /**
     * 不加密
     */
    NO((byte)0),
    /**
     *  AES 加密
     */
    AES((byte)1);

    private byte val;

    private EncryptType(byte val) {
        this.val = val;
    }

    public byte getVal() {
        return val;
    }

    public static EncryptType valueof(byte val) {
        for (EncryptType t : values()) {
            if (t.val == val) {
                return t;
            }
        }
        // Any other byte fails here rather than defaulting to NO.
        throw new IllegalArgumentException("val is Invalid");
    }
}
