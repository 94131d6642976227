package com.talvetor.palm.wuhantongji.push.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message handed from the IM connection to the push listeners. The push JSON names its kind in
 * "module"; "transferType" tells which screen shows it (2 report, 6 surgery). When the JSON has
 * no transferType, the module decides it.
 */
public class InstantMessage {
	public static final int TRANSFER_TYPE_REPORT = 2;
	public static final int TRANSFER_TYPE_SURGERY = 6;

	public static final String MODULE_BROADCAST = "broadcast";
	public static final String MODULE_REPORT = "push_report_notify";
	public static final String MODULE_SURGERY = "red_house_push_surgery_msg";

	protected String module;
	protected int transferType;

	public void parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		module = obj.optString("module", null);
		int byModule = 0;
		if (MODULE_REPORT.equals(module)) {
			byModule = TRANSFER_TYPE_REPORT;
		} else if (MODULE_SURGERY.equals(module)) {
			byModule = TRANSFER_TYPE_SURGERY;
		}
		transferType = obj.optInt("transferType", byModule);
	}

	/** Plain messages stay out of the notification bar. */
	public boolean isShowByNotification() {
		return false;
	}

	public int getTransferType() {
		return transferType;
	}

	public String getModule() {
		return module;
	}
}
