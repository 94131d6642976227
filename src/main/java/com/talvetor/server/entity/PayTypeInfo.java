/*
 * Describes one offered pay type as serializable data: a display name, the pay type as an int and
 * a selected flag. All three are set only through setters, and the flag starts false.
 */
package com.talvetor.server.entity;

import java.io.Serializable;

/**
 * One pay type offered for an order (parseGetPayTypeInfo, payTypeItems[]).
 */
public class PayTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int payType;
	private boolean seleted;

	public void setName(String name) {
		this.name = name;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}
}
