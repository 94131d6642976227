/*
 * Shows one contact's visit cards in two sections split by card type, and lets the user reload
 * them or sync them from the server. The card list arrives as an intent extra. initController
 * inspects it and shows one of three layouts: error when the list is null, empty when it has no
 * items, otherwise data, in which case setListData fills the sections. Tapping the error layout
 * fetches the list again. The action bar's sync button runs a synchronise task that also marks
 * cards missing from the previous list as new. Both task callbacks replace mClinicList and call
 * initController, so that method is the one place that redraws the screen.
 */
package com.talvetor.palmHospital.me.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.common.baseclass.BaseActivity;
import com.talvetor.common.baseclass.ITaskResult;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.tasks.GetJiuZhenKaListTask;
import com.talvetor.palmHospital.tasks.SynchroniseJiuZhenKaTask;
import com.talvetor.palmHospital.view.NoScrollListView;
import com.talvetor.palmHospital.view.PullToRefreshView2;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.clinic_list_activity)
public class ClinicListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on first use and then kept; they hold references to mClinicPrivateList and
     * mClinicHealthList, which setListData refills in place.
     */
    private ClinicListAdapter mClinicHealthAdapter;
    private ClinicListAdapter mClinicPrivateAdapter;

    public static final String EXTRA_CONTACTENTITY = "ClinicListActivity.extra_contact";
    /**
     * Required extra; its name fills the title and its id is parsed as a long for both server
     * tasks.
     */
    @InjectExtra(value = EXTRA_CONTACTENTITY)
    private ContactEntity mContactEntity;

    public static final String EXTRA_CLINICLIST = "ClinicListActivity.list";
    /**
     * Optional; when it is absent it stays null, which initController treats as a failed load and
     * answers with the error layout.
     */
    @InjectExtra(value = EXTRA_CLINICLIST, optional = true)
    private ArrayList<JiuZhenKaEntity> mClinicList;

    public static final String EXTRA_CLINIC_LASTUSED = "ClinicListActivity.lastUsed";
    /**
     * Card number of the card used last; setListData compares every card number with it, so it
     * must stay non-null, which is why createIntent only puts a non-null value.
     */
    @InjectExtra(value = EXTRA_CLINIC_LASTUSED, optional = true)
    private String mLastUsed = "";

    private ArrayList<JiuZhenKaEntity> mClinicPrivateList = new ArrayList<JiuZhenKaEntity>();
    private ArrayList<JiuZhenKaEntity> mClinicHealthList = new ArrayList<JiuZhenKaEntity>();

    /**
     * Builds the launching intent; a null list or a null lastUsed is left out, so the injected
     * fields keep their defaults.
     */
    public static Intent createIntent(Context context,
            ContactEntity contactEntity, ArrayList<JiuZhenKaEntity> clinicList,
            String lastUsed) {
        Intent intent = new Intent(context, ClinicListActivity.class);
        intent.putExtra(EXTRA_CONTACTENTITY, contactEntity);
        if (clinicList != null) {
            intent.putExtra(EXTRA_CLINICLIST, clinicList);
        }
        if (lastUsed != null) {
            intent.putExtra(EXTRA_CLINIC_LASTUSED, lastUsed);
        }
        return intent;
    }

    @InjectView(R.id.scrollview)
    private ScrollView vScrollView;

    @InjectView(R.id.card_private_layout)
    private View vCardPrivateLayout;
    @InjectView(R.id.card_health_layout)
    private View vCardHealthLayout;
    @InjectView(R.id.card_private_list)
    private NoScrollListView vCardPrivateList;
    @InjectView(R.id.card_health_list)
    private NoScrollListView vCardHealthList;

    @InjectView(R.id.pull_to_refresh)
    private PullToRefreshForClinic vPullToRefreshView;

    @InjectView(R.id.data_layout)
    private View vDataLayout;
    @InjectView(R.id.empty_layout)
    private View vEmptyLayout;
    @InjectView(R.id.error_layout)
    private View vErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initController();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        Drawable homeDrawable = getResources().getDrawable(R.drawable.ic_back);
        String title = getString(R.string.actionbar_check_cliniclist,
                mContactEntity.getName());
        Drawable nextStepDrawable = getResources().getDrawable(
                R.drawable.icon_synchronise);
        // The title is a format string filled with the contact's name; the right-hand button gets
        // the sync icon and no text.
        ActionBarUtils.wrapCustomActionBar(this, actionBar, homeDrawable,
                title, "", nextStepDrawable);
    }

    /**
     * Chooses which of the three layouts is visible, and exactly one ends up VISIBLE on every
     * path. It runs again after every reload, and the refresh listener is simply set anew each
     * time.
     */
    private void initController() {
        if (mClinicList == null) {
            vDataLayout.setVisibility(View.GONE);
            vEmptyLayout.setVisibility(View.GONE);
            vErrorLayout.setVisibility(View.VISIBLE);
            // A tap on the error layout calls getClinicList through onClick.
            vErrorLayout.setOnClickListener(this);
        } else {
            if (mClinicList.size() == 0) {
                vDataLayout.setVisibility(View.GONE);
                vEmptyLayout.setVisibility(View.VISIBLE);
                vErrorLayout.setVisibility(View.GONE);
            } else {
                vDataLayout.setVisibility(View.VISIBLE);
                vEmptyLayout.setVisibility(View.GONE);
                vErrorLayout.setVisibility(View.GONE);

                vPullToRefreshView
                        .setOnHeaderRefreshListener(new PullToRefreshView2.OnHeaderRefreshListener() {
                            @Override
                            public void onHeaderRefresh(
                                    PullToRefreshView2 view) {
                                // Pulling down does not reload anything; it just closes the header
                                // at once.
                                vPullToRefreshView.onHeaderRefreshComplete();
                            }
                        });

                setListData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the error layout and the action bar buttons; any other id is ignored.
        int id = view.getId();
        switch (id) {
        case R.id.error_layout:
            getClinicList();
            break;
        case R.id.actionbar_home_btn:
            finish();
            break;
        case R.id.actionbar_next_step:
            synchroniseClinicList();
            break;
        }
    }

    /**
     * Rebuilds both sections from mClinicList. Example: cards of type 0, 1 and 2 give one private
     * card and two health cards, because only type 0 counts as private. A card whose number equals
     * mLastUsed is flagged as last used; flags set earlier are never cleared here.
     */
    private void setListData() {
        vPullToRefreshView.setCardNum(mClinicList.size(),
                mContactEntity.getName());
        // Cleared first so that a repeated call does not append duplicates to lists the adapters
        // already hold.
        mClinicPrivateList.clear();
        mClinicHealthList.clear();
        for (int i = 0; i < mClinicList.size(); i++) {
            JiuZhenKaEntity entity = mClinicList.get(i);
            if (mLastUsed.equals(entity.getCardNo())) {
                entity.setLastUsed(true);
            }
            if (entity.getCardType() == 0) {
                mClinicPrivateList.add(entity);
            } else {
                mClinicHealthList.add(entity);
            }
        }
        // A section with no cards is hidden altogether.
        if (mClinicPrivateList != null && mClinicPrivateList.size() > 0) {
            vCardPrivateLayout.setVisibility(View.VISIBLE);
            if (mClinicPrivateAdapter == null) {
                mClinicPrivateAdapter = new ClinicListAdapter(
                        ClinicListActivity.this, mClinicPrivateList,
                        ClinicListAdapter.TYPE_PRIVATE);
            } else {
                // The adapter already wraps the refilled list, so a change notice is enough.
                mClinicPrivateAdapter.notifyDataSetChanged();
            }
            vCardPrivateList.setAdapter(mClinicPrivateAdapter);
        } else {
            vCardPrivateLayout.setVisibility(View.GONE);
        }

        if (mClinicHealthList != null && mClinicHealthList.size() > 0) {
            vCardHealthLayout.setVisibility(View.VISIBLE);
            if (mClinicHealthAdapter == null) {
                mClinicHealthAdapter = new ClinicListAdapter(
                        ClinicListActivity.this, mClinicHealthList,
                        ClinicListAdapter.TYPE_HEALTH);
            } else {
                mClinicHealthAdapter.notifyDataSetChanged();
            }
            vCardHealthList.setAdapter(mClinicHealthAdapter);
        } else {
            vCardHealthLayout.setVisibility(View.GONE);
        }
    }

    private void synchroniseClinicList() {
        // Throws NumberFormatException if the contact id is not numeric.
        long contactId = Long.parseLong(mContactEntity.getId());
        new SynchroniseJiuZhenKaTask(this, null, contactId,
                new ITaskResult<List<JiuZhenKaEntity>>() {

                    @Override
                    public void onSuccess(List<JiuZhenKaEntity> t) {
                        // checkNew must run before mClinicList is replaced, because it compares
                        // the fetched cards against the old list. The result is cast to ArrayList,
                        // so the task has to deliver one.
                        if (t != null) {
                            checkNew(t);
                            mClinicList = (ArrayList<JiuZhenKaEntity>) t;
                            initController();
                        } else {
                            // A null result and an exception both leave mClinicList null, which
                            // brings up the error layout.
                            mClinicList = null;
                            initController();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        mClinicList = null;
                        initController();
                    }
                }).execute();
    }

    /**
     * Plain reload used from the error layout; unlike sync, it does not mark any card as new.
     */
    private void getClinicList() {
        long contactId = Long.parseLong(mContactEntity.getId());

        new GetJiuZhenKaListTask(this, null, contactId,
                new ITaskResult<List<JiuZhenKaEntity>>() {

                    @Override
                    public void onSuccess(List<JiuZhenKaEntity> t) {
                        if (t != null) {
                            mClinicList = (ArrayList<JiuZhenKaEntity>) t;
                            initController();
                        } else {
                            mClinicList = null;
                            initController();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        mClinicList = null;
                        initController();
                    }
                }).execute();
    }

    /**
     * Sets the new flag on every fetched card, true or false, as isNew decides.
     */
    private void checkNew(List<JiuZhenKaEntity> t) {
        for (int i = 0; i < t.size(); i++) {
            JiuZhenKaEntity entity = t.get(i);
            boolean isNew = isNew(entity);
            entity.setNew(isNew);
        }
    }

    /**
     * A card is new when no card in the current mClinicList has its card number; with no current
     * list, or an empty one, nothing counts as new. Example: the old numbers are A and B. Fetched
     * C matches neither, so the result is true. Fetched B hits a match, and the loop breaks with
     * false.
     */
    private boolean isNew(JiuZhenKaEntity entity) {
        boolean istrue = false;
        if (mClinicList != null && mClinicList.size() > 0) {
            for (int i = 0; i < mClinicList.size(); i++) {
                JiuZhenKaEntity entity2 = mClinicList.get(i);
                if (entity.getCardNo().equals(entity2.getCardNo())) {
                    istrue = false;
                    break;
                } else {
                    istrue = true;
                }
            }
            return istrue;
        } else {
            return false;
        }
    }

}
