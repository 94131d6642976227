/*
 * Callback contract: goDoctorPage receives a docId string, and goAddContantPage takes no
 * arguments.
 */
package com.talvetor.server.util;

public interface JSCallBack {
	public void goDoctorPage(String docId);
	public void goAddContantPage();
}
