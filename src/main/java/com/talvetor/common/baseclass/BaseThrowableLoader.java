/*
 * Loader base that runs the subclass's loadData on the background thread and, if it throws, keeps
 * the exception and returns the fallback value given to the constructor instead. The caller reads
 * the failure afterwards through getException, or through clearException, which also resets it.
 */
package com.talvetor.common.baseclass;

import android.content.Context;
import android.util.Log;

import com.talvetor.common.util.AsyncLoader;

public abstract class BaseThrowableLoader<D> extends AsyncLoader<D> {

	private static final String TAG = "ThrowableLoader";

	private final D data;
	private Exception exception;

	public BaseThrowableLoader(Context context, D data) {
		super(context);
		this.data = data;
	}

	@Override
	public D loadInBackground() {
		// Cleared at the start of each load so a failure from an earlier run is not reported
		// again.
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			exception = e;
			Log.d(TAG, "Exception loading data", exception);
			// On failure the constructor's fallback value is delivered as the result, so the
			// caller has to check the exception to tell it apart from real data.
			return data;
		}
	}

	public abstract D loadData() throws Exception;

	public Exception getException() {
		return exception;
	}

	/**
	 * Returns the pending exception and resets it, so each failure is reported only once.
	 */
	public Exception clearException() {
		Exception throwable = exception;
		exception = null;
		return throwable;
	}
}
