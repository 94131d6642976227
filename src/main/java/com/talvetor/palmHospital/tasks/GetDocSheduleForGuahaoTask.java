/*
 * Reuses GetDctSheduleTask's stored ids, stub and listener forwarding, but queries
 * getShiftTableForGuahao, which takes only the department and expert ids.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.talvetor.server.entity.ShiftTable;

import java.util.List;

public class GetDocSheduleForGuahaoTask extends GetDctSheduleTask {
	
	public GetDocSheduleForGuahaoTask(Activity context,String deptId,String expertId, ITaskResult<List<ShiftTable>> onSuccessListener) {
		super(context,deptId,expertId, onSuccessListener);
	}
	
	@Override
	public List<ShiftTable> call() throws Exception {
		return mStub.getShiftTableForGuahao(mDeptId, mExpertId);
	}
}
