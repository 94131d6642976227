/*
 * A confirmation dialog for deleting a doctor. onCreate inflates the dialog_delete_doctor layout
 * and wires both buttons to onClick. The OK button calls the registered ToDeleteListener and then
 * dismisses the dialog, while cancel only dismisses it. The caller must register the listener
 * through setInter before the user can press OK.
 */
package com.talvetor.palmHospital.me.contact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvetor.palm.shanghaihongfangzi.R;

public class DeleteDoctorDialogActivity extends Dialog implements  View.OnClickListener {

    private Button dialog_button_cancel;
    private Button  dialog_button_ok;
    private Dialog dialog;
    private ToDeleteListener listener;

    Context context;

    /**
     * Only the two-argument constructor stores context; with this one the context field stays
     * null.
     */
    public DeleteDoctorDialogActivity(Context context) {
        super(context);
    }

    public DeleteDoctorDialogActivity(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_delete_doctor);

        initViews();
    }
    private void initViews() {
        // The field simply aliases this dialog so the click handler has a Dialog reference to
        // dismiss.
        dialog = this;

        dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
        dialog_button_ok = (Button) findViewById(R.id.dialog_button_ok);

        dialog_button_cancel.setOnClickListener(this);
        dialog_button_ok.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_button_ok://确定删除
                // onDelete runs before dismiss, so the listener's work starts while the dialog is
                // still on screen.
                listener.onDelete();
                dialog.dismiss();
                break;
            case R.id.dialog_button_cancel://取消删除
                dialog.dismiss();
                break;
        }
    }

    public void setInter(ToDeleteListener listener){
        this.listener=listener;
    }
}
