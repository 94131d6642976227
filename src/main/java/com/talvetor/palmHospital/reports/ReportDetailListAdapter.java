/*
 * Renders each ReportDetailEntity as a title followed by one horizontal name/value row per column,
 * appending icons to the value when the column's state flags one. getView builds the rows in a
 * first pass and fills them in a second, matching row i to columns.get(i) by index. The rows are
 * created in code as plain TextViews coloured R.color.report_list_gray, not taken from the item
 * layout.
 */
package com.talvetor.palmHospital.reports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.common.baseclass.BaseItemListAdapter;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.ReportDetailEntity;

import java.util.List;

public class ReportDetailListAdapter extends BaseItemListAdapter<ReportDetailEntity> {

    /**
     * Holds the lookups for one call only; a fresh instance is made per getView and never attached
     * to the view as a tag.
     */
    private final class ViewHolder {
        public TextView reportDetailName;
        public LinearLayout reportDetailColumn;
    }

    public ReportDetailListAdapter(Activity context, List<ReportDetailEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // A recycled convertView already has the inflated layout, so only a null one is
            // inflated.
            convertView = inflater.inflate(R.layout.reports_detail_list_item, null);
        }
        viewHolder.reportDetailName = ((TextView) convertView.findViewById(R.id.report_detail_title));
        viewHolder.reportDetailColumn = ((LinearLayout) convertView.findViewById(R.id.report_detail_column));
        // A recycled view still holds its previous item's rows; clearing them first keeps the row
        // count equal to this item's columns size, which the second loop depends on.
        viewHolder.reportDetailColumn.removeAllViews();
        // build one name/value row per column
        for (int i = 0; i < items.get(position).columns.size(); i++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            TextView nameView = new TextView(context);
            nameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView.setTextColor(context.getResources().getColor(R.color.report_list_gray));
            ll.addView(nameView);
            TextView valueView = new TextView(context);
            valueView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            valueView.setTextColor(context.getResources().getColor(R.color.report_list_gray));
            ll.addView(valueView);
            viewHolder.reportDetailColumn.addView(ll);
        }
        // fill in the rows
        viewHolder.reportDetailName.setText(items.get(position).reportDetailName);
        String state;
        Bitmap bitmap;
        // After the first loop the child count equals columns.size(), so index i is valid for both
        // the child row and the column.
        for (int i = 0; i < viewHolder.reportDetailColumn.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) viewHolder.reportDetailColumn.getChildAt(i);
            TextView nameView = (TextView) ll.getChildAt(0);
            nameView.setText(items.get(position).columns.get(i).name);
            TextView valueView = (TextView) ll.getChildAt(1);
            valueView.setText(items.get(position).columns.get(i).value);

            state = items.get(position).columns.get(i).state;
            // Null or empty state means no icon. Otherwise the arrow check and the key check are
            // independent, so one value can get two icons; e.g. a state containing "arrows_0" and
            // "key_1" gets the down arrow and then the positive icon.
            if (state != null && !("".equals(state))) {
                // up/down arrow icon
                if (state.contains("arrows_1")) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.report_up);
                    SpannableString spannableString = new SpannableString("  reportup");
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    // "  reportup" is 10 chars, and the span covers indices 2 to 10, so the word
                    // is drawn as the bitmap and the two leading spaces stay as a gap after the
                    // value. The other cases use ends of 12 and 16, each equal to its string's
                    // length.
                    spannableString.setSpan(imageSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                } else if (state.contains("arrows_0")) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.report_down);
                    SpannableString spannableString = new SpannableString("  reportdown");
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, 2, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                }
                // positive/negative icon
                if (state.contains("key_1")) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.report_positive);
                    SpannableString spannableString = new SpannableString("  reportpositive");
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, 2, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                } else if (state.contains("key_0")) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.report_negative);
                    SpannableString spannableString = new SpannableString("  reportnegative");
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, 2, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueView.append(spannableString);
                }
            }
        }
        return convertView;
    }

}
