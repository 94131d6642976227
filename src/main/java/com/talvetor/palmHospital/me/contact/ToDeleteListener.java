/*
 * Callback with a single no-argument method that reports a deletion.
 */
package com.talvetor.palmHospital.me.contact;

public interface ToDeleteListener {
	public void onDelete();
}
