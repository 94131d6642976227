/*
 * Wraps a Dialog that shows the inflated pop_windows_layout with the given adapter in its list,
 * and displays it as soon as it is constructed. The window spans the screen width and its list
 * area is half the display height. It closes on a tap on the title, a touch outside it, or
 * disMiss().
 */
package com.talvetor.palmHospital.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

public class PopWindowDialog{

	 private  Dialog dialog;
	 private View view;
	 private ListView listView;
	 private TextView topTextView,popWindowTitle;
	
    public View getView() {
		return view;
	}

	/**
	 * Only replaces the field; the dialog keeps showing the layout it was built with.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public TextView getTopTextView() {
		return topTextView;
	}


	
	
	public PopWindowDialog(Context context, BaseAdapter adapter) {
		view = LayoutInflater.from(context).inflate(
				R.layout.pop_windows_layout, null);
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置Dialog出现和消失的动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// These attribute changes take effect through the onWindowAttributesChanged call after the
		// list is set up, with y set to the full display height.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wl.y = wm.getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		topTextView = (TextView) view.findViewById(R.id.topText);
		popWindowTitle = (TextView) view.findViewById(R.id.pop_window_title);
		popWindowTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
				
			}
		});

		listView = (ListView) view.findViewById(R.id.listView);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		// Example: on a 1080x1920 display the layout is given 1080 by 960.
		layout.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay()
				.getWidth(), wm.getDefaultDisplay().getHeight() / 2));
		listView.setAdapter(adapter);
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	public void disMiss (){
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
	
	public ListView getListView (){
		return listView;
	}
	
	public Dialog getDialog(){
		return dialog;
	}
}
