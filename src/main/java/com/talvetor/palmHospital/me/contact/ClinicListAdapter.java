/*
 * Draws one row per visit card for one section of the clinic list. The type given at construction
 * picks the look: TYPE_HEALTH swaps the background, icon and label, while TYPE_PRIVATE keeps the
 * layout's defaults. Each row shows the card number plus a last-used badge or, failing that, a new
 * badge.
 */
package com.talvetor.palmHospital.me.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.JiuZhenKaEntity;

import java.util.ArrayList;

public class ClinicListAdapter extends BaseAdapter {
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_HEALTH = 2;

    /**
     * The same list object the activity refills; the adapter reads it live, so getCount follows
     * its current size.
     */
    private ArrayList<JiuZhenKaEntity> mList;
    private Context mContext;
    private int mType;

    public ClinicListAdapter(Context context, ArrayList<JiuZhenKaEntity> data,
            int type) {
        this.mContext = context;
        this.mList = data;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; rows carry no stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JiuZhenKaEntity entity = mList.get(position);
        // A fresh row is inflated on every call and convertView is not reused, so no state carries
        // over from an earlier row.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.clinic_list_adapter_item, null);

        TextView vCardNum = (TextView) view.findViewById(R.id.card_num);
        TextView vCardLastUse = (TextView) view.findViewById(R.id.card_lastuse);
        ImageView vCardNew = (ImageView) view.findViewById(R.id.card_new);

        if (mType == TYPE_HEALTH) {
            RelativeLayout vItemLayout = (RelativeLayout) view
                    .findViewById(R.id.item_layout);
            ImageView vItemIcon = (ImageView) view
                    .findViewById(R.id.item_icon);
            TextView vCardName = (TextView) view.findViewById(R.id.card_name);

            vItemLayout.setBackgroundResource(R.drawable.clinic_health_bg);
            vItemIcon.setBackgroundResource(R.drawable.icon_clinic_health);
            vCardName.setText(R.string.clinic_card_item_health);
        }

        vCardNum.setText(entity.getCardNo());

        // Last used wins: the new badge is shown only for cards that are not marked last used.
        if (entity.isLastUsed()) {
            vCardLastUse.setVisibility(View.VISIBLE);
        } else {
            if (entity.isNew()) {
                vCardNew.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
