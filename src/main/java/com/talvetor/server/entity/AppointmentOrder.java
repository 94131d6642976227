/*
 * Serializable value object for one booking order, filled through its setters and read through its
 * getters. Besides the plain fields it derives three values. The hospital serial number is always
 * empty. The order counts as a registration when orderType matches OrderType.GUAHAOORDER. The pay
 * channel label is mapped from the payType code.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A booking order (预约单 or 挂号单), from parseAppointmentOrderList and parseAppointmentOrderDetail.
 * clinicFee is in fen; action is the server's code for what the user may do next (1 unpaid:
 * cancel or pay, 2 paid: cancel, 4/10 done: book again, 7 cancelled); orderType is 1 appointment,
 * 2 registration (see OrderType).
 */
public class AppointmentOrder implements Serializable {

	/**
	 * Kept fixed so that a serialized order can still be read back after compatible changes to the
	 * class; changing it makes older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String orderNo;
	private String createdTime;
	private String hospId;
	private String hospName;
	private String hospitalAddress;
	private String expertId;
	private String expertName;
	private String expertPhoto;
	private String expertAcademicTitle;
	private String expertTechicalTitle;
	private String deptId;
	private String deptName;
	private String orderStatus;
	/**
	 * Stays 0 when never set, which is none of the action codes listed for this class.
	 */
	private int action;
	private String clinicType;
	/**
	 * Whole fen, so 1500 stands for 15.00 yuan; yuan are fen divided by 100.
	 */
	private int clinicFee;
	/**
	 * The date is held as a parsed Date, while the time of day stays the string clinicTime.
	 */
	private Date clinicDate;
	private String clinicTime;
	private String clinicAddress;
	private String fetchAddress;
	private String cardNo;
	private String name;
	private String mobile;
	private String agentCardNO;
	private String agentMobile;
	private String agentName;
	private String visitType;
	/**
	 * Defaults to 0, which matches neither 1 nor 2, so an order whose type was never set is not a
	 * registration order.
	 */
	private int orderType;
	/**
	 * Raw channel code as received; getPayTypeName maps it to a label.
	 */
	private String payType;
	private String clinicNo;
	private String waitEserialNo;
	/**
	 * Kept as the string the reply sent, like createdTime; nothing here parses it.
	 */
	private String serverTime;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getHospId() {
		return hospId;
	}

	public void setHospId(String hospId) {
		this.hospId = hospId;
	}

	public String getHospName() {
		return hospName;
	}

	public void setHospName(String hospName) {
		this.hospName = hospName;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}

	public String getExpertId() {
		return expertId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertPhoto() {
		return expertPhoto;
	}

	public void setExpertPhoto(String expertPhoto) {
		this.expertPhoto = expertPhoto;
	}

	public String getExpertAcademicTitle() {
		return expertAcademicTitle;
	}

	public void setExpertAcademicTitle(String expertAcademicTitle) {
		this.expertAcademicTitle = expertAcademicTitle;
	}

	public String getExpertTechicalTitle() {
		return expertTechicalTitle;
	}

	public void setExpertTechicalTitle(String expertTechicalTitle) {
		this.expertTechicalTitle = expertTechicalTitle;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getClinicType() {
		return clinicType;
	}

	public void setClinicType(String clinicType) {
		this.clinicType = clinicType;
	}

	public int getClinicFee() {
		return clinicFee;
	}

	public void setClinicFee(int clinicFee) {
		this.clinicFee = clinicFee;
	}

	public Date getClinicDate() {
		return clinicDate;
	}

	public void setClinicDate(Date clinicDate) {
		this.clinicDate = clinicDate;
	}

	public String getClinicTime() {
		return clinicTime;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}

	public String getClinicAddress() {
		return clinicAddress;
	}

	public void setClinicAddress(String clinicAddress) {
		this.clinicAddress = clinicAddress;
	}

	public String getFetchAddress() {
		return fetchAddress;
	}

	public void setFetchAddress(String fetchAddress) {
		this.fetchAddress = fetchAddress;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAgentCardNO(String agentCardNO) {
		this.agentCardNO = agentCardNO;
	}

	public void setAgentMobile(String agentMobile) {
		this.agentMobile = agentMobile;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getClinicNo() {
		return clinicNo;
	}

	public void setClinicNo(String clinicNo) {
		this.clinicNo = clinicNo;
	}

	public String getWaitEserialNo() {
		return waitEserialNo;
	}

	public void setWaitEserialNo(String waitEserialNo) {
		this.waitEserialNo = waitEserialNo;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	/**
	 * The hospital's own serial number of the order. The order replies carry none, so it stays
	 * empty and the screens hide or leave blank that row.
	 */
	public String getHospEserialNo() {
		// A constant that is never null, so callers can show it without a null check; every order
		// gives the same empty value.
		return "";
	}

	/**
	 * A registration (挂号) order, as opposed to an appointment (预约).
	 */
	public boolean isGuahaoOrder() {
		// For orderType 2, a registration per the class comment, this is true; for 1 it is false.
		return orderType == OrderType.GUAHAOORDER.getValue();
	}

	/**
	 * The display name of payType (the reply's "payState"): the pay channel names used by the pay
	 * screens. Empty while nothing has been paid; an unknown channel is shown as it came.
	 */
	public String getPayTypeName() {
		// Checked first so the comparisons below never see null, and an order with no payType
		// shows nothing.
		if (payType == null || payType.length() == 0) {
			return "";
		}
		// Exact, case-sensitive match: "wxpay" gives 微信支付, but "WXPAY" matches nothing and falls
		// through.
		if ("alipay".equals(payType)) {
			return "支付宝支付";
		} else if ("unionpay".equals(payType)) {
			return "银联支付";
		} else if ("wxpay".equals(payType)) {
			return "微信支付";
		} else if ("jkkpay".equals(payType)) {
			return "健康卡支付";
		}
		// Unknown codes, such as "cash", come back unchanged instead of being hidden.
		return payType;
	}
}
