/*
 * A report list response: a message and a name plus items, the ReportEntity rows, all as public
 * fields.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据承载类
 *
 */

public class ReportInfoEntity implements Serializable{
    private static final long serialVersionUID = 5140151061066332914L;
    public String msg;
    public List<ReportEntity> items;
    public String name;
}
