/*
 * Top level of one report's detail: public string fields for header data and results, plus items,
 * a list of ReportDetailEntity groups that each hold ReportColumnEntity columns.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据承载类
 *
 */

public class ReportDetailInfoEntity implements Serializable {

    private static final long serialVersionUID = 149350499700202065L;

    public String reportDetailInfoName;
    public String reportDetailInfoReportTime;
    public String reportDetailInfoDate;
    /**
     * Flag, age and isStore are kept as strings, so any numeric or boolean reading of them is left
     * to the caller.
     */
    public String reportDetailInfoFlag;
    public String reportDetailInfoAge;
    public String reportDetailInfoSex;
    public String reportDetailInReportName;
    public String reportDetailInfoIsStore;
    public String reportDetailInfoCode;
    public List<ReportDetailEntity> items;
    public String reportDetailInfoResult;
    public String reportDetailInfoDoctor;
    public String reportDetailInfoTitle;
    public String reportDetailInfoMessage;
    public String reportDetailInfoFileItemPath;
}
