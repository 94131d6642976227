/*
 * A named group of report columns, the middle level between ReportDetailInfoEntity and
 * ReportColumnEntity.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据承载类
 *
 */

public class ReportDetailEntity implements Serializable{
    private static final long serialVersionUID = -7961995575255314234L;
    public String reportDetailName;
    public List<ReportColumnEntity> columns;
}
