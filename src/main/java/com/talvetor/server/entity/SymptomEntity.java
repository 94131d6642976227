/*
 * Serializable holder of a symptom's uuid, name and content, exposed only as public fields.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

public class SymptomEntity implements Serializable{
    private static final long serialVersionUID = 6115337139592712094L;
    public String uuid;
    public String name;
    public String content;

}
