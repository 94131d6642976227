/*
 * Contact list fragment for the prescription flow. It swaps the parent's adapter for
 * SimpleContactListAdapter and adds no options menu. It also replaces the parent's prompt with a
 * dialog asking the user to complete their personal info. The confirm button starts
 * PerfectPresonalInfoActivity through the host activity, so any result goes to the activity's
 * onActivityResult with request code 0, not to this fragment.
 */
package com.talvetor.palmHospital.prescription;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ChooseContactFragment;
import com.talvetor.palmHospital.me.contact.PerfectPresonalInfoActivity;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class PrescriptionContactFragment extends ChooseContactFragment {

    @Override
    protected BaseItemListAdapter<ContactEntity> createAdapter(
            List<ContactEntity> items) {
        return new SimpleContactListAdapter(getActivity(), items);
    }

    /**
     * Does not call super, so this fragment contributes no menu items to the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // do nothing
    }

    @Override
    protected void showGotoUpdatePersonalInfoDialog() {
        String title = getResources().getString(R.string.person_center_alert_title_notice);
        String message = getResources().getString(R.string.prescription_alter_need_personinfo);
        String sure = getResources().getString(R.string.prescription_alter_sure);
        String cancle = getResources().getString(R.string.prescription_alter_cancle);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the activity's startActivityForResult, not the fragment's, so the request
                // code stays 0 as seen by the activity.
                getActivity().startActivityForResult(PerfectPresonalInfoActivity.createIntent(getActivity()),
                        0);
            }
        });
        alertBuilder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the dialog. No cancel listener is set, so nothing else runs.
                dialog.cancel();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

}
