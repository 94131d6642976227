/*
 * Lets the user pick one contact from a ChooseContactFragment list and hands it back to the
 * calling screen as an activity result. onCreate sets the layout and action bar, then adds or
 * recovers the fragment and registers this activity as its item click listener. In patient mode, a
 * contact that is not checked is sent to ContactVerifyPhoneActivity first; an OK result from there
 * makes the fragment refresh so the user can pick again. In the other mode the tapped contact is
 * returned at once.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.Intents;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.me.contact.ChooseContactFragment;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.DoctorBriefEntity;
import com.talvetor.server.entity.ShiftTable;

import java.util.List;

import roboguice.inject.InjectExtra;

public class ContactChooseActivity extends BaseFragmentActivity implements
    ChooseContactFragment.OnListFragmentItemClickListener<ContactEntity>,View.OnClickListener {

    /**
     * Optional extras filled by createIntent; createIntentToChooseEsort sets none of them, only
     * the patient flag below.
     */
    @InjectExtra(value="com.talvetor.palm.generalhospital.extra.DOCT_BRIEF_ENTITY", optional = true)
    private DoctorBriefEntity mBriefEntity;
    @InjectExtra(value="com.talvetor.palm.generalhospital.extra.SHIFT_TABLE", optional = true)
    private ShiftTable mShiftTable;
    @InjectExtra(value="com.talvetor.palm.generalhospital.extra.GUHAO_IMMEDIATE", optional = true)
    private boolean mForGuahao;

    private ChooseContactFragment mFragment;

    /**是否选择就诊人 */
    @InjectExtra("com.talvetor.palm.generalhospital.extra.IS_CHOOSE_PATIENT")
    private boolean mIsChoosePatient ;
    /**
     * Request code for the verification screen; onActivityResult does not compare it, so any OK
     * result leads to a refresh.
     */
    private static final int CODE_VERIFY_CHECKCODE = 1;


    /**
     * Builds the intent for choosing a patient for a doctor's shift; isChoosePatient decides
     * whether unchecked contacts must be verified before being returned.
     */
    public static Intent createIntent(Activity context,
                                         DoctorBriefEntity entity, ShiftTable st, boolean isChoosePatient, boolean isForGuahaoImmeditely) {
        return new Intents.Builder(context, ContactChooseActivity.class)
                .doctorBriefEntity(entity)
                .shiftTable(st)
                .isChoosePatient(isChoosePatient)
                .GuahaoImmediatly(isForGuahaoImmeditely)
                .toIntent();

    }

    /**
     * Sets isChoosePatient to false, so any tapped contact is returned at once, with no
     * verification and no separate mobile extra.
     */
    public static Intent createIntentToChooseEsort(Activity context) {

        return new Intents.Builder(context, ContactChooseActivity.class)
            .isChoosePatient(false)
            .toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        configureActionbar();
        // Runs after initView because the fragment is placed into R.id.container, which exists
        // only once the layout has been set.
        setFragment(savedInstanceState);
    }

    private void setFragment(Bundle savedInstanceState) {
        // On a fresh start a new fragment is added under the tag "contact"; after recreation the
        // framework restores the old one, so it is found by that same tag instead of being added
        // twice.
        if(savedInstanceState == null) {
            mFragment = getContactFragment();
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mFragment, "contact")
                .commit();
        } else {
            mFragment =(ChooseContactFragment)getSupportFragmentManager().findFragmentByTag("contact");
        }
        // Set in both branches so taps reach this activity whether the fragment was just created
        // or restored.
        mFragment.setOnItemClickListener(this);
    }

    /**
     * Protected so a subclass can supply a different fragment; it is called only on a fresh start.
     */
    protected ChooseContactFragment getContactFragment() {
        return new ChooseContactFragment();
    }

    private void initView() {
        setContentView(R.layout.personal_contact_activity_contact_choose);
    }
    protected void configureActionbar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.choose_contact_title);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result, which here comes from the verification screen, reloads the list so the
        // contact's new state is shown.
        if(resultCode == RESULT_OK)
            mFragment.refresh();
    }

    @Override
    public void onListItemClick(List<ContactEntity> cl, int index) {
        // Patient mode: a checked contact is returned together with its mobile number as its own
        // extra; an unchecked one must pass phone verification first, and the activity stays open
        // meanwhile.
        if(mIsChoosePatient) {
            ContactEntity c = cl.get(index);
            if(c.isChecked()) {
                setResult(RESULT_OK, new Intents.Builder()
                    .contactEntity(cl.get(index))
                    .mobile(c.getMobile())
                    .toIntent());
                finish();
            } else {
                onContactVerify(c);
            }
        } else {
            // Escort mode returns the tapped contact without any check.
            setResult(RESULT_OK, new Intents.Builder()
                .contactEntity(cl.get(index))
                .toIntent());
            finish();
        }
    }

    /**
     * A null entity does nothing; the verification result comes back through onActivityResult
     * under CODE_VERIFY_CHECKCODE.
     */
    protected void onContactVerify(ContactEntity entity) {
        if (entity != null) {
            Intent i = ContactVerifyPhoneActivity.createIntentForVerifyIntent(this, entity);
            startActivityForResult(i, CODE_VERIFY_CHECKCODE);
        }
    }
}
