/*
 * Serves a list of strings as the selectable items of a text list adapter, while the superclass
 * handles the optional cancel button.
 */
package com.talvetor.palmHospital.guahao;

import android.content.Context;

import com.talvetor.common.util.BaseTextListSelectedAdapter;

import java.util.List;

public class FormParamAdapter extends BaseTextListSelectedAdapter {

    /**
     * Holds the caller's list object itself, so update also changes the list that was passed to
     * the constructor.
     */
    List<String> datas;

    public FormParamAdapter(Context context, List<String> list, boolean isAddCancelBtn) {
        super(context, isAddCancelBtn);
        datas = list;
    }

    @Override
    protected int getItemsCount() {
        return datas.size();
    }

    @Override
    protected String getItemText(int position) {
        return datas.get(position);
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Replaces the contents in place and refreshes the view. The argument must be a different
     * object from datas, since clear runs before addAll.
     */
    protected void update(List<String> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

}
