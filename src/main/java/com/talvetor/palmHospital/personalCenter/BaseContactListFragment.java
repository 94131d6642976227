/*
 * Abstract base for screens that list the user's contacts, which the loader from onCreateLoader
 * fetches in one call to the injected server stub. When a load finishes with contacts, it shows
 * how many have been added and how many of CONTACT_MAX_NUM remain, and hides the action bar's
 * next-step button once the cap is reached. It also starts a task that fetches one card value per
 * contact and writes those values into the items. A long press records the row position and opens
 * a confirmation dialog; confirming runs DeleteContactTask, which deletes that contact and
 * refreshes the list. The add-contact and personal-info screens are started for a result.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.baseclass.ProgressRoboAsyncTask;
import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.me.contact.AddContactActivity;
import com.talvetor.palmHospital.me.contact.PerfectPresonalInfoActivity;
import com.talvetor.palmHospital.tasks.GetLastUsedPatientCardListTask;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.PersonalInfo;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

import roboguice.inject.InjectView;

public abstract class BaseContactListFragment extends
        BaseItemListFragment<ContactEntity> {

    public static final String SELECTED_CONTACT = "selectedContacts";
    /**
     * Upper bound on contacts. onAddContact refuses to open the add screen at this count,
     * onLoadFinished derives the remaining slots from it, and updateActionBar hides the next-step
     * button at or above it.
     */
    public static final int CONTACT_MAX_NUM = 6;

    @InjectView(R.id.addedContactHint)
    private TextView addedContactHint;
    @Inject
    private IGuahaoServerStub mStub;
    private AlertDialog mDeleteContactDialog;
    /**
     * Position of the most recently long-pressed row. It is set before the delete dialog is shown,
     * and DeleteContactTask reads it to choose which contact to delete.
     */
    private int mCurrentLongClickPosition;
    @Inject
    private Application application;
    ITaskResult<String> lastUsedCardListener = new ITaskResult<String>() {
        
        @Override
        public void onSuccess(String result) {
            System.out.println("hehehe");
        }
        
        @Override
        public void onException(Exception e) {
        }
    };
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The delete dialog is built on attach with the activity, so it exists before the
        // long-click handler set in configureList can show it.
        buildDeleteContactDialog(activity);

    }

    @Override
    public void onDestroy() {
        // A delete dialog that is still showing is dismissed before the fragment is destroyed.
        if (mDeleteContactDialog != null && mDeleteContactDialog.isShowing()) {
            mDeleteContactDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onAddContact() {
        // Passes the current contact count to the add screen. At 6 or more contacts, a toast is
        // shown instead.
        if (items.size() < CONTACT_MAX_NUM) {
            startActivityForResult(
                    AddContactActivity.createIntent(getActivity(), items.size()),
                    0);
        } else {

            ToastUtils.show(getActivity(), R.string.contact_max_hite);
        }

    }

    /**
     * Returns false when the application holds no personal info yet; otherwise the personal info's
     * own validation flag decides. The cast assumes the injected Application is a
     * PalmHospitalApplication.
     */
    protected boolean isRealNameVilidated() {
        PersonalInfo personal = ((PalmHospitalApplication) application)
                .getPersonalInfo();
        return (personal != null) && personal.isRealNameVelidated();
    }

    protected AlertDialog createGotoUpdatePersonalInfoDialog() {

        String title = getResources().getString(
                R.string.person_center_alert_title_notice);
        String message = getResources()
                .getString(R.string.person_center_alert_message_personinfo);
        String sure = getResources().getString(
                R.string.person_center_alert_btn_sure);
        String cancle = getResources().getString(
                R.string.person_center_alert_btn_cancle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        builder.setMessage(message);

        // The personal-info screen is started from the hosting activity rather than from the
        // fragment, so its result goes to the activity's onActivityResult, not this fragment's.
        builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity()
                        .startActivityForResult(
                                PerfectPresonalInfoActivity
                                        .createIntent(getActivity()), 0);
            }

        });

        builder.setNegativeButton(cancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                });
        return builder.create();
    }

    protected void showGotoUpdatePersonalInfoDialog() {
        // Builds a new dialog on every call instead of reusing one.
        createGotoUpdatePersonalInfoDialog().show();
    }

    private void buildDeleteContactDialog(Activity activity) {

        String title = getResources().getString(
                R.string.person_center_alert_title_detele_contact);
        String sure = getResources().getString(
                R.string.person_center_alert_btn_sure);
        String cancle = getResources().getString(
                R.string.person_center_alert_btn_cancle);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("每个账号每月删除就诊人操作是有数量限制的,请确认是否需要删除.");
        builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog first, then starts the delete task, which uses the position
                // recorded by the long click.
                mDeleteContactDialog.dismiss();
                new DeleteContactTask(getActivity()).execute();

            }
        });

        builder.setNegativeButton(cancle,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteContactDialog.dismiss();
                    }

                });

        mDeleteContactDialog = builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, from the add-contact screen or otherwise, reloads the whole contact list.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        // Styling and the long-click listener are applied before the base configureList runs.
        listView.setDividerHeight(0);

        listView.setSelector(getResources().getDrawable(
                R.drawable.common_transparent_bg_selector));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mCurrentLongClickPosition = position;
                mDeleteContactDialog.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        super.configureList(activity, listView);
    }

    @Override
    public Loader<List<ContactEntity>> onCreateLoader(int arg0, Bundle arg1) {
        return new BaseThrowableLoader<List<ContactEntity>>(getActivity(),
                items) {
            @Override
            public List<ContactEntity> loadData() throws Exception {
                    // Fetches the whole contact list in one call, with no paging.
                    return mStub.getContactList();
            }
        };
    }

    
    /**
     * Reads cardList as comma-separated values in the same order as the contacts, taking entry i
     * for contact i. For example, "A1,t,B2" with three contacts gives the first and third contacts
     * their values and the second an empty string, because an entry equal to "t" is stored as
     * empty.
     */
    private void updateContact(String cardList){
        String[] cards = cardList.split(",");
        for(int i = 0; i < items.size(); i++){
            String c = cards[i];
            if("t".equals(c)){
                c = "";
            }
            items.get(i).setHealthCard(c);
        }
        
        // Passes the updated items back to the adapter so the rows show the new card values.
        getListAdapter().setItems(items);
    }
    
    @Override
    public void onLoadFinished(Loader<List<ContactEntity>> loader,
            List<ContactEntity> items) {
        super.onLoadFinished(loader, items);
        // Counts come from the fragment's items field after super.onLoadFinished, not from the
        // items parameter.
        if (this.items.size() > 0) {
            // For example, 4 contacts leave 2 slots and show the added-contact hint with 4 and 2.
            // At 6 or more contacts the result is 0 or less, and the fixed full message is shown
            // instead.
            int remine = CONTACT_MAX_NUM - this.items.size();
            addedContactHint.setVisibility(View.VISIBLE);
            addedContactHint.setText(getString(R.string.added_contact_hint,
                    this.items.size(), remine));
            if (remine <= 0) {
                addedContactHint
                        .setText(String
                                .format("已添加%d位就诊人，无法继续添加。",
                                        this.items.size()));
            } else {
                addedContactHint.setText(getString(
                        R.string.added_contact_hint, this.items.size(), remine));
            }

            updateActionBar(this.items);
            
            // Builds the id string with a comma after every id, including the last one, such as
            // "id1,id2,", and sends it to the last-used card task.
            StringBuffer sbPatientIds = new StringBuffer();
            for(int i = 0; i < this.items.size(); i++){
                ContactEntity contact = this.items.get(i);
                sbPatientIds.append(contact.getId() + ",");
            }
            
            // Runs only when at least one contact exists. Its result arrives later through
            // onSuccess and is applied by updateContact; exceptions are ignored.
            new GetLastUsedPatientCardListTask(getActivity(), "", sbPatientIds.toString(), new ITaskResult<String>() {
				
				@Override
				public void onSuccess(String result) {
					updateContact(result);
				}
				
				@Override
				public void onException(Exception e) {
				}
			}, false).execute();
        } else {
            addedContactHint.setVisibility(View.GONE);
        }
        // Invalidates the options menu after every load, whether or not it returned contacts, so
        // the menu is rebuilt.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Requires a custom action bar view that contains actionbar_next_step. A null item list or a
     * missing action bar leaves the button as it was.
     */
    protected void updateActionBar(List<ContactEntity> items) {
        ActionBar bar = ((BaseFragmentActivity) getActivity())
                .getSupportActionBar();
        if (bar != null) {
            View nextView = bar.getCustomView().findViewById(R.id.actionbar_next_step);
            if (items != null) {
                if (items.size() >= CONTACT_MAX_NUM) {
                    nextView.setVisibility(View.GONE);
                } else {
                    nextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected BaseItemListAdapter<ContactEntity> createAdapter(
            List<ContactEntity> items) {

        return new com.talvetor.palmHospital.me.contact.ContactListViewAdapter(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        String info = getResources().getString(
                R.string.person_center_contact_hast_contect);
        return info;
    }

    /**
     * call sends the delete request for the recorded row's contact, and onSuccess shows a toast
     * and then reloads the list.
     */
    private class DeleteContactTask extends
            ProgressRoboAsyncTask<String> {

        public DeleteContactTask(Activity context) {
            super(context);
        }

        @Override
        public String call() throws Exception {

            // Reads the position and items when the task runs, so it relies on neither having
            // changed since the long press.
            mStub.deleteContact(items.get(mCurrentLongClickPosition)
                    .getId());
            return null;
        }

        @Override
        protected void onSuccess(String result) throws Exception {
            super.onSuccess(result);

            String info = getResources().getString(
                    R.string.person_center_contact_detele_succeed);
            ToastUtils.show(getActivityContext(), info);
            // Reloading removes the deleted contact, and onLoadFinished then recomputes the count
            // hint and the action bar button.
            refresh();
        }
    }
}
