package com.talvetor.palmHospital.guahao;

import com.talvetor.server.entity.AppointmentOrder;

/**
 * What the order-result screen loads: the order's detail and the server's pay state for it
 * (1 must pay, 2 may choose a pay way, 0 need not pay). No reply carries the pay state yet, so it
 * stays -1 and the screen's "isneedpay" extra decides.
 */
public class OrderInfoActivityEntity {

	private AppointmentOrder orderDetail;

	private int payType = -1;

	public AppointmentOrder getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(AppointmentOrder orderDetail) {
		this.orderDetail = orderDetail;
	}

	public int getPayType() {
		return payType;
	}
}
