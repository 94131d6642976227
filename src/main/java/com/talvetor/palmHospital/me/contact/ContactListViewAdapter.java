/*
 * Binds contacts to the rows of the contact list: name, mobile and ID number run through
 * FormatUtils' sensitive formatters, age, visit card, sex and a default-contact marker. Rows are
 * recycled through the ItemView holder stored as the view's tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.common.util.FormatUtils;
import com.talvetor.common.util.StringUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ContactEntity;
import com.talvetor.server.entity.ContactRelation;
import com.talvetor.server.entity.Gender;

import java.util.List;

public class ContactListViewAdapter extends
        BaseItemListAdapter<ContactEntity> {

    public ContactListViewAdapter(Activity context, List<ContactEntity> items) {
        super(context, items);
    }

    /**
     * View holder; one instance lives in the tag of each inflated row.
     */
    private final class ItemView {
        public TextView name;
        public TextView mobile;
        public TextView relation;
        public TextView cardNo;
        public TextView clinic;
        public TextView mVerifyFlag;
        public TextView sex;
        public TextView age;
        public TextView isDefault;// 标记默认联系人
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items and inflater come from BaseItemListAdapter; position must fall within items.
        ContactEntity contactEntity = items.get(position);
        ItemView itemView;
        // Only a new row is inflated and wired up; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            itemView = new ItemView();
            convertView = inflater.inflate(
                    R.layout.personal_contacts_list_item, null);
            itemView.name = (TextView) convertView
                    .findViewById(R.id.contact_item_name);
            itemView.relation = (TextView) convertView
                    .findViewById(R.id.contact_item_relation);
            itemView.mobile = (TextView) convertView
                    .findViewById(R.id.contact_item_phone);
            itemView.cardNo = (TextView) convertView
                    .findViewById(R.id.contact_item_id);
            itemView.clinic = (TextView) convertView
                    .findViewById(R.id.contact_item_clinic);
            itemView.mVerifyFlag = (TextView) convertView
                    .findViewById(R.id.textVerifyFlag);

            itemView.sex = (TextView) convertView.findViewById(R.id.sex);
            itemView.age = (TextView) convertView.findViewById(R.id.age);
            itemView.isDefault = (TextView) convertView
                    .findViewById(R.id.def_contact);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        itemView.name.setText(contactEntity.getName());
        ContactRelation relation = contactEntity.getRelation();
        if (relation != null) {
            itemView.relation.setText(relation.getName());
            itemView.relation.setVisibility(View.GONE);
        }
        itemView.mobile.setText(FormatUtils.formatSensitiveMobile(contactEntity
                .getMobile()));
        itemView.cardNo.setText(FormatUtils.formatSensitiveCardId(contactEntity
                .getCardNo()));
        // The age text is set only when the age parses as an integer above zero; a non-numeric or
        // missing age is swallowed by the catch and leaves the field empty.
        itemView.age.setText("");
        try {
            int age = Integer.valueOf(contactEntity.getAge());
            if (age > 0) {
                itemView.age.setText(contactEntity.getAge() + "岁");
            }
        } catch (Exception e) {
        }
        String jiuzhenka = contactEntity.getHealthCard();

        // A null or empty health card shows the placeholder text meaning 'to be completed'
        // instead.
        itemView.clinic.setText(StringUtils.isNull(jiuzhenka) ? "待完善"
                : jiuzhenka);

        itemView.sex.setText("");
        Gender contactSex = contactEntity.getGender();
        if (contactSex != null) {
            String mSex = contactSex.getString(context);
            // The sex is shown only when it is not the 'unknown' label.
            if (!("未知".equals(mSex))) {
                itemView.sex.setText(mSex);
            }
        }
        // Both branches set the visibility and the tag, so a recycled row never keeps the previous
        // contact's default marker; the tag holds the same flag as a Boolean.
        if (contactEntity.isDefaultContact()) {
            itemView.isDefault.setVisibility(View.VISIBLE);
            itemView.isDefault.setTag(true);
        } else {
            itemView.isDefault.setVisibility(View.GONE);
            itemView.isDefault.setTag(false);
        }
        return convertView;
    }
}
