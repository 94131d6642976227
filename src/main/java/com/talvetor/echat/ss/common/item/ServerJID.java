/*
 * Names a server component as a component id and a resource, parsed from text of the form
 * componentId/resource; unlike JID the id stays a string and parsing demands a slash.
 */
package com.talvetor.echat.ss.common.item;

public class ServerJID {

    private String componentId;

    private String resource;

    /**
     * "chat/node1" gives component "chat" and resource "node1", "chat/" gives a null resource, and
     * "chat" with no slash throws IllegalArgumentException.
     */
    public static ServerJID Create(String jid) {
        if (jid == null || jid.equals("") || jid.trim().equals("")) {
            throw new IllegalArgumentException("jid must not empty");
        }

        String componentId = null;
        String res = null;
        int slash = jid.indexOf('/');
        if (slash > -1) {
            componentId = jid.substring(0, slash);
            if (slash != jid.length() - 1) {
                res = jid.substring(slash + 1);
            }
        } else {
            throw new IllegalArgumentException("jid is illegal");
        }

        return new ServerJID(componentId, res);
    }

    public ServerJID(String componentId) {
        if (componentId == null) {
            throw new IllegalArgumentException("componentId must not null");
        }
        this.componentId = componentId;
    }

    public ServerJID(String componentId, String resource) {
        if (componentId == null) {
            throw new IllegalArgumentException("componentId must not 0");
        }
        this.componentId = componentId;
        this.resource = resource;
    }

    public String getCcomponentId() {
        return componentId;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Returns true only when the component ids match and this side has a resource equal to the
     * other's; a null resource here always yields false.
     */
    public boolean compare(ServerJID jid) {
        if (jid == null) {
            return false;
        }

        if (!jid.getCcomponentId().equals(componentId)) {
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
        return resource != null ? componentId + "/" + resource : String.valueOf(componentId);
    }

}
