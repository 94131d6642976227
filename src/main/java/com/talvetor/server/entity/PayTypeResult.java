/*
 * Holds the pay-type reply for an order: a flag, a message, a pay type number and the list of
 * offered PayTypeInfo entries, each set through a setter. The list starts empty, but setList may
 * replace it.
 */
package com.talvetor.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay types offered for an order (parseGetPayTypeInfo).
 */
public class PayTypeResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String flag;
	private String messsage;
	private int payType;
	private List<PayTypeInfo> list = new ArrayList<PayTypeInfo>();

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setMesssage(String messsage) {
		this.messsage = messsage;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setList(List<PayTypeInfo> list) {
		this.list = list;
	}
}
