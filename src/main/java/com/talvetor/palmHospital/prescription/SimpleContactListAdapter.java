/*
 * Adapter that fills simple_contacts_list_item rows with a contact's name, relation name, mobile,
 * card number, gender text and verification markers. On first use, each row's TextViews are looked
 * up once and kept in an ItemView stored in the row's tag, so recycled rows are only rebound.
 */
package com.talvetor.palmHospital.prescription;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;

import java.util.List;

public class SimpleContactListAdapter extends
        BaseItemListAdapter<ContactEntity> {

    public SimpleContactListAdapter(Activity activity,
                                    List<ContactEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactEntity entity = items.get(position);
        ItemView itemView;

        if (convertView == null) {
            itemView = new ItemView();

            convertView = inflater.inflate(R.layout.simple_contacts_list_item,
                    null);
            itemView.name = (TextView) convertView
                    .findViewById(R.id.contact_item_name);
            itemView.verify = (TextView) convertView
                    .findViewById(R.id.contact_item_verify);
            itemView.sex = (TextView) convertView
                    .findViewById(R.id.contact_item_sex);
            itemView.relation = (TextView) convertView.findViewById(R.id.contact_item_relation);
            itemView.mobile = (TextView) convertView.findViewById(R.id.contact_item_phone);
            itemView.cardNo = (TextView) convertView.findViewById(R.id.contact_item_id);
            itemView.mVerifyFlag = (TextView) convertView.findViewById(R.id.textVerifyFlag);

            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        itemView.name.setText(entity.getName());
        // Calls getName on the relation, so each contact needs a non-null relation.
        itemView.relation.setText(entity.getRelation().getName());
        itemView.mobile.setText(entity.getMobile());
        itemView.cardNo.setText(entity.getCardNo());
        itemView.sex.setText(entity.getGender().getString(context));
        // When the contact has no check, or is the user themself (SELF), both verify views are
        // hidden. Otherwise the verify label is shown only while the contact is unchecked. For
        // example, with haveCheck true, checked false and a relation other than SELF, the label is
        // VISIBLE. In that branch mVerifyFlag is not changed.
        if (!entity.isHaveCheck() || entity.getRelation() == ContactRelation.SELF) {
            itemView.mVerifyFlag.setVisibility(View.GONE);
            itemView.verify.setVisibility(View.GONE);
        } else {
            TextView flag = itemView.verify;
            if (entity.isChecked()) {
                flag.setVisibility(View.GONE);
            } else {
                flag.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Non-static holder for one row's TextViews, kept in the row's tag.
     */
    private final class ItemView {
        public TextView name;
        public TextView verify;
        public TextView sex;
        public TextView relation;
        public TextView mobile;
        public TextView cardNo;
        public TextView mVerifyFlag;
    }
}
