/*
 * Order categories with int codes; getValue differs from ordinal() for the last two.
 */
package com.talvetor.server.entity;

public enum OrderType{
	//全部订单 挂号订单 预约订单
	ALLORDER(0), GUAHAOORDER(2), SUBSCRIPTIONORDER(1);
	
	private int typeValue;
	private OrderType(int value){
		typeValue = value;
	}
	
	public int getValue(){
		return typeValue;
	}
}
