/*
 * One department search hit as a serializable bean: id, name and the department's doctor count.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * 数据承载类(科室信息表)
 *
 */

public class SearchDoctDeptResEntity implements Serializable {

	private static final long serialVersionUID = 6018617317834949727L;

    /** 科室ID*/
    private String deptId;
    /** 科室名字*/
    private String deptName;
    /** 科室下医生数*/
    private int doctNum;

    public String getDeptId() {
        return deptId;
    }

    /**
     * Despite the parameter names hospId and hospName, setDeptId and setDeptName write deptId and
     * deptName.
     */
    public void setDeptId(String hospId) {
        this.deptId = hospId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String hospName) {
        this.deptName = hospName;
    }

    /**
     * doctNum is an int and reads 0 until set.
     */
    public int getDoctNum() {
        return doctNum;
    }

    public void setDoctNum(int doctNum) {
        this.doctNum = doctNum;
    }

}
