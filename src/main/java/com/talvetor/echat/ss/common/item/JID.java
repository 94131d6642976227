/*
 * Identifies a user as a numeric id plus an optional resource, parsed from and printed as text of
 * the form id or id/resource. The parsing constructor and toString mirror each other for these
 * forms, and a JID counts as full only when it has a resource.
 */
package com.talvetor.echat.ss.common.item;

import java.io.Serializable;

public class JID implements Serializable {

    private static final long serialVersionUID = -8637951234356359316L;

    private Long userId;

    private String resource;

    public JID() {

    }

    /**
     * Only the first slash splits: "42/phone" gives userId 42 and resource "phone", "42/" gives a
     * null resource, and a non-numeric id part makes Long.parseLong throw NumberFormatException.
     */
    public JID(String jid) {
        if (jid == null || jid.equals("") || jid.trim().equals("")) {
            throw new IllegalArgumentException("jid must not empty");
        }

        int slash = jid.indexOf('/');
        if (slash > -1) {
            userId = Long.parseLong(jid.substring(0, slash));
            if (slash != jid.length() - 1) {
                resource = jid.substring(slash + 1);
            }
        } else {
            userId = Long.parseLong(jid);
        }
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public JID(Long userId) {
        if (userId == null) {
            throw new IllegalArgumentException("userId must not null");
        }
        this.userId = userId;
    }

    public JID(Long userId, String resource) {
        if (userId == null) {
            throw new IllegalArgumentException("userId must not 0");
        }

        this.userId = userId;
        this.resource = resource;
    }

    public Long getUserId() {
        return userId;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Matches only full JIDs: if this JID has no resource the result is false even when both
     * resources are null, so "42" compared with "42" gives false.
     */
    public boolean compare(JID jid) {
        if (jid == null) {
            return false;
        }

        if (!jid.getUserId().equals(userId)) {
            return false;
        }

        if (resource == null) {
            return false;
        } else if (!resource.equals(jid.getResource())) {
            return false;
        }

        return true;
    }

    public String toString() {
        return resource != null ? userId + "/" + resource : String.valueOf(userId);
    }

    public JID copy() {
        JID jid = new JID(userId, resource);
        return jid;
    }

    public boolean  isFullJID(){
    	return resource != null;
    }
}
