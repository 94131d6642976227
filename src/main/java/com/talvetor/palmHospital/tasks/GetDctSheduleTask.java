/*
 * Loads a shift table for a department and an expert from the server stub. It forwards both
 * success and failure to a listener it stores itself, instead of registering it with
 * setTaskResultListener. Subclasses reuse the stored ids, the stub and the listener, and override
 * call to choose the stub query.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.server.entity.ShiftTable;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class GetDctSheduleTask extends ProgressRoboAsyncTask<List<ShiftTable>> {
	
	protected String mDeptId = "";
	protected String mExpertId = "";
	protected ITaskResult<List<ShiftTable>> mSuccessListener;
	
	public GetDctSheduleTask(Activity context,String deptId,String expertId, ITaskResult<List<ShiftTable>> onSuccessListener) {
		super(context);
		mDeptId = deptId;
		mExpertId = expertId;
		mSuccessListener = onSuccessListener;
	}
	
	@Inject
	protected IGuahaoServerStub mStub;
	@Override
	public List<ShiftTable> call() throws Exception {
		// The two trailing zeros are passed unchanged to the four-argument getShiftTable.
		return mStub.getShiftTable(mDeptId, mExpertId, 0, 0);
	}

	@Override
	protected void onSuccess(List<ShiftTable> t) throws Exception {
		super.onSuccess(t);
		// The stored listener is called with no null check, here and in onException, so it must be
		// non-null.
		mSuccessListener.onSuccess(t);
	}

	@Override
	public void onException(Exception e) {
		super.onException(e);
		mSuccessListener.onException(e);
	}


}
