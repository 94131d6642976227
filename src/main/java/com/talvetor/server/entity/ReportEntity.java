/*
 * One report list row; reportId is a String here, unlike the Long reportId in QueryDoctorEntity.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 数据承载类
 *
 */

public class ReportEntity implements Serializable {

    private static final long serialVersionUID = 7674143230164441366L;

    public String reportName;
    public String reportDate;
    public String reportId;
    public String reportType;
}
