/*
 * Shows a centred dialog with a title and the dialog_register_success layout, whose OK and cancel
 * buttons are looked up in each constructor. Neither button does anything until a listener is set
 * through one of the two setters.
 */
package com.talvetor.palmHospital.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.talvetor.palm.shanghaihongfangzi.R;

/**
 *
 * <pre>
 * Description:挂号支付完成提示框
 * com.talvetor.palmHospital.view.RegisterSuccessDialog.java
 * </pre>
 * 
 */
public class RegisterSuccessDialog extends Dialog{

    /**
     * This constructor keeps the given cancel behaviour and inflates the same layout as the
     * single-argument constructor.
     */
    public RegisterSuccessDialog(Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setTitle(R.string.view_register_success_title);
        setContentView(R.layout.dialog_register_success);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        mSureButton = (Button) this.findViewById(R.id.dialog_ok_btn);
        mCancelButton = (Button) this.findViewById(R.id.dialog_cancel_btn);
    }
    
    public RegisterSuccessDialog(Context context) {
        super(context);
        // The dialog is not cancelable, so the back key does not close it; dismissing it is left
        // to the listeners passed to the two setters.
        setCancelable(false);
        setTitle(R.string.view_register_success_title);
        setContentView(R.layout.dialog_register_success);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        mSureButton = (Button) this.findViewById(R.id.dialog_ok_btn);
        mCancelButton = (Button) this.findViewById(R.id.dialog_cancel_btn);
    } 
    
    private Button mCancelButton,mSureButton;
    
    /**
     * Replaces any listener the button had. The listener itself must dismiss the dialog if the tap
     * should close it.
     */
    public void setOnCancelClickListener (View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }
    
    public void setOnSureClickListener (View.OnClickListener listener) {
        mSureButton.setOnClickListener(listener);
    }
    
}
