/*
 * Bare data holder: four public, mutable String fields with no behaviour.
 */
package com.talvetor.palmHospital.guahao;

/**
 *  <用来装载银联的'payParam','code','message'元素数据 >
 */

public class UnionPaymentEntity {
	public String payParam;
	public String code;
	public String message;
	public String flag;
}
