/*
 * Reuses ChooseContactFragment's contact list but renders each ContactEntity with
 * SimpleContactListAdapter. onCreateOptionsMenu is overridden without calling super and adds
 * nothing, so this fragment contributes no options menu items.
 */
package com.talvetor.palmHospital.reports;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palmHospital.me.contact.ChooseContactFragment;
import com.talvetor.palmHospital.prescription.SimpleContactListAdapter;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class ReportContactFragment extends ChooseContactFragment {
    @Override
    protected BaseItemListAdapter<ContactEntity> createAdapter(List<ContactEntity> items) {
        return new SimpleContactListAdapter(getActivity(), items);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }
}
