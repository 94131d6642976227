/*
 * Shows the contact list from BaseContactListFragment and lets the user pick one contact. Each tap
 * is checked first: an incomplete entry either prompts the user to update their own details or
 * shows a toast, and only a complete entry is passed on to the listener the host sets through
 * setOnItemClickListener.
 */
package com.talvetor.palmHospital.me.contact;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.talvetor.common.util.ToastUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palmHospital.personalCenter.BaseContactListFragment;
import com.talvetor.server.entity.ContactEntity;

import java.util.List;

public class ChooseContactFragment extends BaseContactListFragment {

	/**
	 * Callback that receives the whole list plus the tapped index, so the receiver reads the
	 * chosen item itself.
	 */
	public interface OnListFragmentItemClickListener<E> {
		void onListItemClick(List<E> items, int position);
	}

	/**
	 * Optional; while it is null, taps on complete contacts do nothing.
	 */
	private OnListFragmentItemClickListener<ContactEntity> onItemClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment add items to the host's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		ContactEntity contact = items.get(position);
		if (!contact.isValidContact()) {
			// 判断是选择添加就诊人（添加联系人、凭据就诊）、还是选择添加本人就诊卡
			if (contact.isSelf()) {
				showGotoUpdatePersonalInfoDialog();
			} else {
				String info = getResources().getString(
						R.string.person_center_contact_contectinfo_uncompletion);
				ToastUtils.show(getActivity(), info);
			}
		} else if (onItemClickListener != null) {
			onItemClickListener.onListItemClick(items, position);
		}
	}

	public OnListFragmentItemClickListener<ContactEntity> getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			OnListFragmentItemClickListener<ContactEntity> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onLoadFinished(Loader<List<ContactEntity>> loader,
			List<ContactEntity> items) {
		super.onLoadFinished(loader, items);
	}

}
