/*
 * Builds its view in code, with no layout file: a vertical white panel stacks a centred title, the
 * fixed notice text and a full-width confirm button, all sized to their content and spaced by one
 * density-scaled padding value.
 */
package com.talvetor.palmHospital.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;

/**
 * Notice shown over the welcome screen (WelcomeActivity.MyNotifyDialog, with the my_notify_dialog
 * theme): a title, the notice text and one button that closes it. Back and a touch outside close
 * it too.
 */
public class NotifyDialogActivity extends Dialog {

	private static final String NOTICE = "预约挂号请使用就诊人本人的真实信息，"
			+ "就诊当天请携带就诊卡按预约时间到院；如不能按时就诊，请提前在“我的预约”中取消。";

	public NotifyDialogActivity(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		// 16dp turned into pixels for this screen's density, e.g. 32 px at density 2.0; the same
		// value pads the panel and spaces the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Opaque white, since alpha is FF, so the panel's background does not depend on the dialog
		// theme.
		root.setBackgroundColor(0xFFFFFFFF);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setText(R.string.person_center_alert_title_notice2);
		// Scaled pixels, so the title follows the user's font-size setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView message = new TextView(context);
		message.setText(NOTICE);
		// Vertical padding only, because the panel's padding already sets the side margins.
		message.setPadding(0, padding, 0, padding);
		root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button ok = new Button(context);
		ok.setText(R.string.sure);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		setCanceledOnTouchOutside(true);
	}
}
