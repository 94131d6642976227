/*
 * Lists payment choices, one row per code string. Each row's label and icon come from matching the
 * code against four known values, and any other value gets a fallback label and icon. Every row's
 * selection image is reset to the unselected drawable, and the code is stored as the row view's
 * tag.
 */
package com.talvetor.palmHospital.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

import java.util.List;

public class PayTypeSelectAdapter extends BaseAdapter{
    /**
     * Held by reference, not copied, so the caller's list is the one that update() clears.
     */
    List<String> datas;
    Activity context;
    
    public PayTypeSelectAdapter(Activity activity,List<String> datas){
        this.context = activity;
        this.datas = datas;
    }
    
    
    /**
     * Clears the old list before swapping it out, so a list the caller passed in earlier is
     * emptied too; passing the same list keeps its contents.
     */
    public void update(List<String> datas){
        if (this.datas != datas) {
            this.datas.clear();
        }
        this.datas = datas;
        this.notifyDataSetChanged();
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view==null){
            // Rows are recycled, so every branch sets all three child views; otherwise a reused
            // row would keep a previous code's label or icon.
            view = context.getLayoutInflater().inflate(R.layout.item_paytype, null);
            
        }
        TextView txtPayType = (TextView)view.findViewById(R.id.txtType);
        ImageView imgPayType = (ImageView)view.findViewById(R.id.imageType);
        ImageView imgSelect = (ImageView)view.findViewById(R.id.imageSelect);
        // Calling equals on the constant means a null code falls through to the fallback row
        // instead of throwing.
        if("alipay".equals(datas.get(position))){
            txtPayType.setText("支付宝支付");
            imgPayType.setImageResource(R.drawable.icon_zfb);
            imgSelect.setImageResource(R.drawable.radiobutton_normal);
        }else if("unionpay".equals(datas.get(position))){
            txtPayType.setText("银联支付");
            imgPayType.setImageResource(R.drawable.icon_yl);
            imgSelect.setImageResource(R.drawable.radiobutton_normal);
        }else if("wxpay".equals(datas.get(position))){
            txtPayType.setText("微信支付");
            imgPayType.setImageResource(R.drawable.icon_wx);
            imgSelect.setImageResource(R.drawable.radiobutton_normal);
        }else if("jkkpay".equals(datas.get(position))){
            txtPayType.setText("健康卡支付");
            imgPayType.setImageResource(R.drawable.icon_jkk);
            imgSelect.setImageResource(R.drawable.radiobutton_normal);
        }else{
            txtPayType.setText("未知支付方式");
            imgPayType.setImageResource(R.drawable.photo);
            imgSelect.setImageResource(R.drawable.radiobutton_normal);
        }
        view.setTag(datas.get(position));
        return view;
    }

    
}
