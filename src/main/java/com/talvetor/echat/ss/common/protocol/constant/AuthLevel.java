/*
 * Ranks three authentication levels as 0, 1 and 2 and compares them by subtracting ranks.
 */
package com.talvetor.echat.ss.common.protocol.constant;

public enum AuthLevel {
    NO_AUTH(0),
    CONNETION_AUTH(1),
    LOGIN_AUTH(2);

    private int v;

    AuthLevel(int v) {
        this.v = v;
    }

    public int compare(AuthLevel value) {
        // For example, LOGIN_AUTH.compare(NO_AUTH) is 2 - 0 = 2; a null argument throws
        // NullPointerException.
        return this.v - value.v;
    }

    public boolean greaterOrEqual(AuthLevel value) {
        return this.v - value.v >= 0;
    }
}
