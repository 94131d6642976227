package com.talvetor.server.entity;

/**
 * One choice of a booking-form picker (parseGetOrder, nameValues[]): the name/value pair plus
 * ref and refValue.
 */
public class NameValues extends NameValuePair {

	private static final long serialVersionUID = 1L;

	private String ref;
	private String refValue;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getRefValue() {
		return refValue;
	}

	public void setRefValue(String refValue) {
		this.refValue = refValue;
	}
}
