/*
 * Shows the help entries of one type and opens a tapped entry's title and content in one reusable
 * dialog. createInstance stores the type as a fragment argument, and onViewCreated copies it into
 * a field. The loader that onCreateLoader returns later passes that field to the injected server
 * stub to fetch the items. onCreate builds the dialog once with an empty title and message and a
 * single dismiss button. onDestroy dismisses the dialog if it is still showing.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.common.baseclass.BaseThrowableLoader;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.HelpItem;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.List;

public class HelpListFragment extends BaseItemListFragment<HelpItem> {

    private static final String TYPE_ID = "typeId";
    /**
     * Created once in onCreate and reused for every tapped item, so onListItemClick depends on
     * onCreate having run.
     */
    private AlertDialog mAlertDialog;
    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Help type taken from the arguments; it stays 0 until onViewCreated runs.
     */
    private int type;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildAlertDialog();
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing keeps it from staying attached to the window
        // of the activity being torn down.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }
    
    private void buildAlertDialog() {
        String rightBtn = getResources().getString(
                R.string.person_center_alter_btn_back);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Title and message start empty, and each click overwrites them before the dialog is
        // shown.
        builder.setTitle("");
        builder.setMessage("");
        builder.setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
    };
    
    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setDividerHeight(0);
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes the items list the adapter shows, so the dialog shows the tapped row's
        // own entry.
        mAlertDialog.setTitle(items.get(position).getTitle());
        mAlertDialog.setMessage(items.get(position).getContent());
        mAlertDialog.show();
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is non-null only if the fragment was built by createInstance or given
        // arguments another way.
        type = getArguments().getInt(TYPE_ID);
    }

    public static HelpListFragment createInstance(int type) {
        HelpListFragment fragment = new HelpListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_ID, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Loader<List<HelpItem>> onCreateLoader(int id, Bundle args) {
        return new BaseThrowableLoader<List<HelpItem>>(getActivity(), items) {
            @Override
            public List<HelpItem> loadData() throws Exception {
                // Reads the type that onViewCreated set; any exception from the stub leaves this
                // method through its throws clause.
                return mStub.getHelpItemList(type);
            }
        };
    }

    @Override
    protected BaseItemListAdapter<HelpItem> createAdapter(List<HelpItem> items) {
        return new HelpItemListAdapter(getActivity(), items);
    }

    /**
     * Supplies a string resource as the text for the no-data case.
     */
    protected String getNoDataIndication() {
        String info = getResources().getString(R.string.person_center_help_hast);
        return info;
    }
}
