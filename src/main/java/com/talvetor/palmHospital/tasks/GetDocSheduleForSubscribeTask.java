/*
 * Keeps all behaviour of GetDctSheduleTask; its call repeats the parent's getShiftTable query with
 * the same two zero arguments, so its results match the parent's.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.talvetor.server.entity.ShiftTable;

import java.util.List;

public class GetDocSheduleForSubscribeTask extends GetDctSheduleTask {
	
	public GetDocSheduleForSubscribeTask(Activity context,String deptId,String expertId, ITaskResult<List<ShiftTable>> onSuccessListener) {
		super(context,deptId,expertId, onSuccessListener);
	}
	
	@Override
	public List<ShiftTable> call() throws Exception {
		return mStub.getShiftTable(mDeptId, mExpertId, 0, 0);
	}
}
