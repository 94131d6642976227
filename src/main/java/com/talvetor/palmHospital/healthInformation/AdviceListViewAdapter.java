/*
 * List adapter that renders each AdviceEntity as a two-line row, with the title above the
 * subtitle. It reuses row views through an ItemView holder kept in the view tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.talvetor.palmHospital.healthInformation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.AdviceEntity;

import java.util.List;

public class AdviceListViewAdapter extends BaseItemListAdapter<AdviceEntity> {
    public AdviceListViewAdapter(Activity context, List<AdviceEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;

        AdviceEntity adviceInfo = items.get(position);
        if (convertView == null) {
            itemView = new ItemView();

            convertView = inflater.inflate(R.layout.health_advice_list_item, null);
            itemView.adviceTitle = (TextView) convertView.findViewById(R.id.advice_title);
            itemView.adviceContent = (TextView) convertView.findViewById(R.id.advice_content);
            
            convertView.setTag(itemView);
        } else {
            // A recycled row already carries the holder set in the inflate branch, so this cast
            // finds an ItemView.
            itemView = (ItemView) convertView.getTag();
        }

        itemView.adviceTitle.setText(adviceInfo.adviceTitle);
        // The second line shows adviceSubTitle; the full adviceContent is loaded by
        // DetailAdviceActivity.
        itemView.adviceContent.setText(adviceInfo.adviceSubTitle);
        
        return convertView;
    }

    private final class ItemView {
        public TextView adviceTitle;
        public TextView adviceContent;
    }
}
