/*
 * Binds each ContactEntity to a list row showing name, relation, mobile, card number, gender and a
 * verification flag. Rows are inflated once, and their TextViews are cached in an ItemView stored
 * as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.talvetor.palmHospital.personalCenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;

import java.util.List;

/**
 * 联系人列表显示ListView adapter
 */
public class ContactListViewAdapter extends BaseItemListAdapter<ContactEntity> {

	/**
	 * Holder for one row's TextViews, kept in the row view's tag.
	 */
	private final class ItemView {
		public TextView name;
		public TextView relation;
		public TextView mobile;
		public TextView cardNo;
		public TextView clinic;
		public TextView sex;
		public TextView mVerifyFlag;
	}

	public ContactListViewAdapter(Activity context,
			List<ContactEntity> contactList) {
		super(context, contactList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactEntity entity = items.get(position);
		ItemView itemview = null;
		// No recycled row is available, so one is inflated and its views are looked up once.
		if (convertView == null) {
			itemview = new ItemView();
			convertView = inflater.inflate(
					R.layout.personal_contacts_list_item, null);
			itemview.name = (TextView) convertView
					.findViewById(R.id.contact_item_name);
			itemview.relation = (TextView) convertView
					.findViewById(R.id.contact_item_relation);
			itemview.mobile = (TextView) convertView
					.findViewById(R.id.contact_item_phone);
			itemview.cardNo = (TextView) convertView
					.findViewById(R.id.contact_item_id);
			itemview.clinic = (TextView) convertView
					.findViewById(R.id.contact_item_clinic);
			itemview.mVerifyFlag = (TextView) convertView
					.findViewById(R.id.textVerifyFlag);
			itemview.sex = (TextView) convertView.findViewById(R.id.sexTxt);
			convertView.setTag(itemview);
		} else {
			// A recycled row already carries the holder that was made when it was inflated.
			itemview = (ItemView) convertView.getTag();
		}
		itemview.name.setText(entity.getName());
		ContactRelation relation = entity.getRelation();
		// getRelation and, below, getGender are used without null checks, so every contact must
		// have both set.
		itemview.relation.setText(relation.getName());
		if (relation == ContactRelation.SELF) {
			// 是本人时显示
			itemview.relation.setVisibility(View.VISIBLE);
		} else {
			itemview.relation.setVisibility(View.GONE);
		}
		itemview.mobile.setText(entity.getMobile());
		itemview.cardNo.setText(entity.getCardNo());
		itemview.sex.setText(entity.getGender().getString(context));
		// 是否显示 和 显示什么字段
		boolean isShow = entity.isHaveCheck()
				&& (entity.getRelation() != ContactRelation.SELF);
		// The flag applies only to contacts that have a check state and are not the user's own
		// entry. Checked contacts use INVISIBLE, which keeps the flag's space so the row does not
		// shift; unchecked ones show it. Rows that do not apply use GONE so the flag takes no
		// space. Example: relation SELF with isHaveCheck true gives isShow false, so the flag is
		// GONE.
		if (isShow) {
			TextView flag = itemview.mVerifyFlag;
			if (entity.isChecked()) {
				flag.setVisibility(View.INVISIBLE);
			} else {
				flag.setVisibility(View.VISIBLE);
			}
		} else {
			itemview.mVerifyFlag.setVisibility(View.GONE);
		}

		return convertView;
	}
}
