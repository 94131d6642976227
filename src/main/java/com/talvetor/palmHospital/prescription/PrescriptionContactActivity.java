/*
 * Contact picker used as the entry point to prescriptions, reusing the parent chooser but with its
 * own title and list fragment. The two factory methods build the same intent and differ only in
 * the isChoosePatient flag. Tapping a contact that is already checked opens that contact's
 * prescription list; any other contact is passed to the parent's onContactVerify.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ChooseContactActivity;
import com.talvetor.palmHospital.me.contact.ChooseContactFragment;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class PrescriptionContactActivity extends ChooseContactActivity {

    /**
     * Builds an intent with isChoosePatient set to false.
     */
    public static Intent createIntentToChooseEsort(Activity from) {
        return new Intents.Builder(from, PrescriptionContactActivity.class)
                .isChoosePatient(false).toIntent();
    }

    /**
     * Builds an intent with isChoosePatient set to true.
     */
    public static Intent createIntentChoosePatient(Activity from) {
        return new Intents.Builder(from, PrescriptionContactActivity.class)
                .isChoosePatient(true).toIntent();
    }

    @Override
    protected void configureActionbar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getString(R.string.prescription_chufangdan));
    }

    @Override
    protected ChooseContactFragment getContactFragment() {
        return new PrescriptionContactFragment();
    }

    @Override
    public void onListItemClick(List<ContactEntity> items, int position) {
        // Throws if position is outside items. A null entry at that position is ignored, so the
        // tap does nothing.
        ContactEntity selectedContact = items.get(position);
        if (selectedContact != null) {
            if (selectedContact.isChecked()) {
                startActivity(PrescriptionListActivity.createIntent(this,
                        selectedContact));
            } else {
                onContactVerify(selectedContact);
            }
        }
    }

}
