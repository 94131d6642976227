/*
 * Holds the reply to a booking as serializable data: the order number, the clinic and fetch
 * addresses, whether payment is needed, and the order date, message, clinic date and clinic time.
 * Only orderNumber can be read back; everything else is stored by setters.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * The reply to a submitted booking (parseSubmitOrder).
 */
public class SubmitOrderResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNumber;
	private String clinicAddress;
	private String fetchAddress;
	/**
	 * needPay starts false and stays false unless setNeedPay(true) is called.
	 */
	private boolean needPay;
	private String orderDate;
	private String orderMessage;
	private String clinicDate;
	private String clinicTime;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setClinicAddress(String clinicAddress) {
		this.clinicAddress = clinicAddress;
	}

	public void setFetchAddress(String fetchAddress) {
		this.fetchAddress = fetchAddress;
	}

	public void setNeedPay(boolean needPay) {
		this.needPay = needPay;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public void setClinicDate(String clinicDate) {
		this.clinicDate = clinicDate;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}
}
