/*
 * Wraps a popup list of string choices that reports taps to a caller-supplied listener.
 */
package com.talvetor.palmHospital.guahao;

import android.app.Activity;
import android.widget.AdapterView;

import com.talvetor.palmHospital.view.PopWindowDialog;

import java.util.List;

public class FormParamSelectedDialog {

    private Activity mActivity;

    List<String> datas;

    private PopWindowDialog mPopWindow;

    /**
     * Returns null until show has been called.
     */
    public PopWindowDialog getmPopWindow() {
        return mPopWindow;
    }

    AdapterView.OnItemClickListener listener;

    public FormParamSelectedDialog(Activity activity,List<String> datas, AdapterView.OnItemClickListener listener) {
        this.mActivity = activity;
        this.datas = datas;
        this.listener = listener;

    }

    /**
     * Each call builds a new popup over the stored strings, without a cancel button. It attaches
     * the listener to that popup's list view and replaces the previous popup reference.
     */
    public void show(){


        mPopWindow = new PopWindowDialog(mActivity, new FormParamAdapter(mActivity,datas,false));

        mPopWindow.getListView().setOnItemClickListener(listener);
    }

}
