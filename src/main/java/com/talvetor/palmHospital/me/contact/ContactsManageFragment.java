/*
 * Contact list for the management screen, built on BaseContactListFragment with its own layout and
 * an extra 'no contact' view. setListShown switches among the progress bar, the list and the
 * no-contact view, and leaves the base empty view hidden at the end. A tap opens the update screen
 * for a complete contact or the completion screen for an incomplete one. Both are started from the
 * activity, so the result returns there.
 */
package com.talvetor.palmHospital.me.contact;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.talvetor.common.baseclass.BaseItemListFragment;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.personalCenter.BaseContactListFragment;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class ContactsManageFragment extends
        BaseContactListFragment {
    /**
     * Request code used for both the update screen and the completion screen.
     */
    public static final int ACTIVITY_UPDATE_CONTACT = 11;
    public static final int ACTIVITY_PERFECT_PERSONALINFO = 12;
    private Menu mMenu;
    /**
     * Looked up in onViewCreated and null until then.
     */
    View noContactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.contact_manage_list, container, false);
    }

    /**
     * Runs the base logic, then applies its own visibility when the fragment is usable. If the
     * state does not change, a shown list is only checked again for emptiness; otherwise listShown
     * is updated and the matching views are swapped. Returns this so that calls can be chained.
     */
    @Override
    public BaseItemListFragment<ContactEntity> setListShown(
            boolean shown, boolean animate) {
        super.setListShown(shown, animate);
        if (isUsable()) {
            if (shown == listShown) {
                if (shown) {
                    if (items.isEmpty()) {
                        hide(listView).hide(emptyView).show(noContactView);
                    } else {
                        hide(emptyView).hide(noContactView).show(listView);
                    }
                }
                return this;
            }

            listShown = shown;
            if (shown) {
                if (!items.isEmpty()) {
                    hide(progressBar).hide(emptyView).hide(noContactView)
                            .fadeIn(listView, animate).show(listView);
                } else {
                    // If the list is currently empty, we show the no contact
                    // view.
                    hide(progressBar).hide(listView)
                            .fadeIn(emptyView, animate).hide(emptyView)
                            .show(noContactView);
                }
            } else {
                hide(listView).hide(emptyView).hide(noContactView)
                        .show(progressBar);
            }
        }
        return this;
    }

    @Override
    public void onLoadFinished(Loader<List<ContactEntity>> loader,
            List<ContactEntity> items) {
        super.onLoadFinished(loader, items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the contact_manage_list layout from onCreateView, which holds the noContact
        // view.
        noContactView = view.findViewById(R.id.noContact);
    }

    /**
     * Complete means that name, ID number, mobile and gender text are all non-empty. getGender
     * must not return null here, and its text is read with a null context.
     */
    private boolean isContactPerfect(ContactEntity contact) {
        String uName = contact.getName();
        String uCardNo = contact.getCardNo();
        String uMobile = contact.getMobile();
        String uSex = contact.getGender().getString(null);
        if (isNull(uName) || isNull(uCardNo) || isNull(uMobile)
                || isNull(uSex)) {
            return false;
        }
        return true;
    }

    /**
     * True for null or zero length; whitespace counts as content.
     */
    private boolean isNull(String str) {
        if (str == null || str.length() < 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Guards against a position beyond the loaded items.
        if (items.size() > position) {
            ContactEntity contact = items.get(position);
            if (isContactPerfect(contact)) {
                getActivity().startActivityForResult(
                        UpdateContactActivity.createIntent(getActivity(),
                                contact), ACTIVITY_UPDATE_CONTACT);
            } else {
                getActivity().startActivityForResult(
                        PerfectContactActivity
                                .createIntent(getActivity(), contact),
                        ACTIVITY_UPDATE_CONTACT);
            }
        }
    }

}
