/*
 * One report column as public name, value and state strings, accessed directly without getters.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 数据承载类
 *
 */

public class ReportColumnEntity implements Serializable {

    private static final long serialVersionUID = -7324673739812078920L;

    public String name;
    public String value;
    public String state;
}
