/*
 * Looks up the last used card at one hospital for each patient id in a comma-separated list, and
 * joins the answers into one comma-separated string. The constructor stores the hospital id and
 * the id list and registers the listener with the base class. call() makes one stub request per
 * id, in list order, so each answer keeps its id's position.
 */
package com.talvetor.palmHospital.tasks;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.StringUtils;
import com.talvetor.server.module.IGuahaoServerStub;

public class GetLastUsedPatientCardListTask extends ProgressRoboAsyncTask<String> {

    private String hospitalId;
    private String patientIds; //111,222,
    @Inject
    protected IGuahaoServerStub mStub;

    public GetLastUsedPatientCardListTask(Activity activity, String hospitalId,
                                          String patientIds, ITaskResult<String> onSuccessListener, boolean hasProgress) {
        super(activity, hasProgress);
        this.hospitalId = hospitalId;
        this.patientIds = patientIds;
        setTaskResultListener(onSuccessListener);
    }

    @Override
    public String call() throws Exception {
        // String.split drops trailing empty strings, so "111,222," yields two ids. An empty
        // patientIds yields one empty element, which Long.valueOf rejects with a
        // NumberFormatException.
        String[] tr = patientIds.split(",");
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < tr.length; i ++) {
            String card = mStub.getLastUsedClinic(hospitalId, Long.valueOf(tr[i]));
            // A missing card is written as the placeholder t, so every id still takes one slot.
            // For ids 111,222 where only 111 has card A, the result is "A,t,", which always ends
            // in a comma.
            if(StringUtils.isNull(card)) {
                sb.append("t,");
            } else {
                sb.append(card + ",");
            }
        }
        return sb.toString();
    }

}
