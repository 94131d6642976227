/*
 * Adapts ContactEntity items to report_uesr_name_item rows with a view holder: a recycled row's
 * ItemView comes back from its tag instead of repeated view lookups. Each row shows the contact's
 * name, relation, masked mobile and card number, gender text and a verification flag.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;
import com.talvetor.server.entity.Gender;

import java.util.List;

public class ContactListViewAdapter01 extends BaseItemListAdapter<ContactEntity> {

	public ContactListViewAdapter01(Activity context, List<ContactEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// items, inflater and context are supplied by BaseItemListAdapter.
		ContactEntity contactEntity = items.get(position);
		ItemView itemView = null;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = inflater.inflate(R.layout.report_uesr_name_item, null);
			itemView.name = (TextView) convertView.findViewById(R.id.userName_tv);
			itemView.relation = (TextView) convertView.findViewById(R.id.contact_item_relation);
			itemView.mobile = (TextView) convertView.findViewById(R.id.contact_item_phone);
			itemView.cardNo = (TextView) convertView.findViewById(R.id.contact_item_id);
			itemView.sex = (TextView) convertView.findViewById(R.id.sexTxt);
			itemView.mVerifyFlag = (TextView) convertView.findViewById(R.id.textVerifyFlag);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		itemView.name.setText(contactEntity.getName());

		ContactRelation contactRelation = contactEntity.getRelation();
		if (contactRelation != null) {
			itemView.relation.setText(contactRelation.getName());
			// The relation label is visible only for SELF; a null relation skips this block, so a
			// recycled row keeps its previous label state.
			if (contactRelation == ContactRelation.SELF) {
				itemView.relation.setVisibility(View.VISIBLE);
			} else {
				itemView.relation.setVisibility(View.GONE);
			}
		}

		// Mobile and card number go through FormatUtils sensitive-data formatters before display.
		itemView.mobile.setText(FormatUtils.formatSensitiveMobile(contactEntity.getMobile()));
		itemView.cardNo.setText(FormatUtils.formatSensitiveCardId(contactEntity.getCardNo()));

		Gender gender = contactEntity.getGender();
		if (gender != null) {
			itemView.sex.setText(gender.getString(context));
		}
		// The flag applies only to contacts with a check who are not SELF: unchecked ones show it,
		// checked ones hide it but keep its space (INVISIBLE), and all others remove it (GONE).
		if (contactEntity.isHaveCheck() && contactEntity.getRelation() != ContactRelation.SELF) {
			TextView flag = itemView.mVerifyFlag;
			if (contactEntity.isChecked()) {
				flag.setVisibility(View.INVISIBLE);
			} else {
				flag.setVisibility(View.VISIBLE);
			}
		} else {
			itemView.mVerifyFlag.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one row's views so getView can reuse them for recycled rows.
	 */
	private final class ItemView {

		public TextView name;
		public TextView cardNo;
		public TextView relation;
		public TextView mobile;
		public TextView clinic;
		public TextView sex;
		public TextView mVerifyFlag;
	}

}
