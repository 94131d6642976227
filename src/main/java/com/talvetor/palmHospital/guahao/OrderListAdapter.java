/*
 * Shows a list of key/value maps as two-column rows, one map per row, reusing recycled row views.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.HashMap;
import java.util.List;

class OrderListAdapter extends BaseAdapter {

    List<HashMap<String, String>> datas;
    Activity context;

    public OrderListAdapter(Activity context, List<HashMap<String, String>> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each map needs a "value" entry, because contains runs on it and a missing value throws
     * NullPointerException. The value is parsed as HTML, so any markup in it is rendered.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_guahaosuccess, null);
        }

        // The row's tag is the map itself, unless the value holds the resend text. In that case
        // the marker string "reSendMSG" replaces the map, so click handlers can tell that row
        // apart from the others.
        convertView.setTag(datas.get(position));

        String sTitle = datas.get(position).get("key");
        String sValue = datas.get(position).get("value");

        TextView title = (TextView)convertView.findViewById(R.id.param1);
        TextView value = (TextView)convertView.findViewById(R.id.param2);
        if(sValue.contains("补发短信")){
            convertView.setTag("reSendMSG");
        }
        title.setText(sTitle);
        value.setText(Html.fromHtml(sValue));
        return convertView;

    }

}
