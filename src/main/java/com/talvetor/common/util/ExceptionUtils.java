/*
 * Turns an exception into a user-facing message chosen by its type, using localized strings from
 * the application's resources. Server operation failures and IllegalStateException pass their own
 * message through. JSON, I/O and parse failures get fixed strings. Any other exception is checked
 * for the invalid API key text and is otherwise reported as unknown.
 */
package com.talvetor.common.util;

import android.content.Context;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.server.exception.OperationFailedException;

import java.io.IOException;
import java.text.ParseException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ExceptionUtils {

	private static final String API_KEY_STR = "invalid apiKey";

	public static String formatExceptionMessage(Exception e) {
		Context context = PalmHospitalApplication.getInstance();
		String msg = null;

		if (e instanceof OperationFailedException) {
			msg = e.getMessage();
		} else if (e instanceof JSONException) {
			msg = context.getString(R.string.util_exception_json);
		} else if (e instanceof IOException) {
			msg = context.getString(R.string.util_exception_io);
		} else if (e instanceof ClientProtocolException) {
			msg = context.getString(R.string.util_exception_client);
		} else if (e instanceof ParseException) {
			msg = context.getString(R.string.util_exception_parse);
		} else if (e instanceof IllegalStateException) {
			msg = e.getMessage();
		} else {
			msg = e.getMessage();
			// Only this fallback branch inspects the message text; a null message goes straight to
			// the unknown-error string.
			if (msg != null && msg.contains(API_KEY_STR)) {
				msg = context.getString(R.string.invalid_apikey);
			} else {
				msg = context.getString(R.string.util_exception_unknown);
			}
		}

		return msg;
	}
}
