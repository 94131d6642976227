/*
 * Mutable, serializable bean for one bookable schedule slot, holding its ids, fee, visit date and
 * period, department, clinic type, booking count and a Status. Setters store values as given with
 * no checks, and status stays null until setStatus is called.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.Date;

public class ShiftTable implements Serializable{
	
	/**
	 * Changing this value makes previously serialized ShiftTable instances fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 6779069392126792886L;
	
	private String shiftCaseId;//排班号
	private int price;//挂号费
	private Date date;//就诊日期
	private String apm;//就诊时段
	private String hospDeptName;//就诊科室
	private String clinicType; //出诊类别
	private int orderNum;//预约数量
	private String hospDeptId;//科室Id
	private Status status;
	
	/**
	 * Each constant overrides the abstract getName with its own display label, so a new constant
	 * must supply one or the enum will not compile; name() still returns the identifier, such as
	 * AVAILABLE.
	 */
	public static enum Status {
		OVER {
			@Override
			public String getName() {
				return "截止";
			}
		},
		CANCELED {
			@Override
			public String getName() {
				return "停诊";
			}
		},
		STOPPED {//停止
			@Override
			public String getName() {
				return "停止";
			}
		},
		FULL {//已满
			@Override
			public String getName() {
				return "已满";
			}
		},
		AVAILABLE {//可预约
			@Override
			public String getName() {
				return "可预约";
			}
		},
		INAVAILABLE {//不可预约
			@Override
			public String getName() {
				return "不可预约";
			}
		};

		public abstract String getName();

	}

	
	public String getShiftCaseId() {
		return shiftCaseId;
	}
	public void setShiftCaseId(String shiftCaseId) {
		this.shiftCaseId = shiftCaseId;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public Date getDate() {
		return date;
	}
	/**
	 * The Date is kept by reference, so later mutation of the caller's object also changes this
	 * slot's date.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	public String getApm() {
		return apm;
	}
	public void setApm(String apm) {
		this.apm = apm;
	}
	public String getHospDeptName() {
		return hospDeptName;
	}
	public void setHospDeptName(String hospDeptName) {
		this.hospDeptName = hospDeptName;
	}
	public String getClinicType() {
		return clinicType;
	}
	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getHospDeptId() {
		return hospDeptId;
	}
	public void setHospDeptId(String hospDeptId) {
		this.hospDeptId = hospDeptId;
	}
}
