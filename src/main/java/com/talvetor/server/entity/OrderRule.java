/*
 * Holds three independent rule strings, hospRule, deptRule and doctRule, each null until set;
 * unlike most entities here, the class does not implement Serializable.
 */
package com.talvetor.server.entity;

public class OrderRule {
	private String hospRule;
	private String deptRule;
	private String doctRule;

	public String getHospRule() {
		return hospRule;
	}

	public void setHospRule(String hospRule) {
		this.hospRule = hospRule;
	}

	public String getDeptRule() {
		return deptRule;
	}

	public void setDeptRule(String deptRule) {
		this.deptRule = deptRule;
	}

	public String getDoctRule() {
		return doctRule;
	}

	public void setDoctRule(String doctRule) {
		this.doctRule = doctRule;
	}

}
