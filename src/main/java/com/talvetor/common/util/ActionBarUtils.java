/*
 * Builds custom title views for an ActionBarSherlock action bar and toggles a refresh item's
 * progress spinner. Three overloads of wrapCustomActionBar fill in defaults and delegate to the
 * six-argument version. That version inflates one layout and decides whether the right-hand slot
 * shows an icon, a text label or nothing. It then hides the stock title and shows the custom view.
 * The Old, search and icon variants inflate their own layouts instead. Each builder returns the
 * ActionBar it was given, so callers can chain calls or reach views through getCustomView.
 */
package com.talvetor.common.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.palm.shanghaihongfangzi.R;

public class ActionBarUtils {

	/**
	 * Puts an indeterminate progress layout in the refresh item's action view while refreshing and
	 * clears it otherwise. A null menu, or a menu without the refresh item, is ignored, so this
	 * can be called before the options menu exists.
	 */
	public static void setRefreshActionButtonState(Menu optionsMenu,
			boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.menu_refresh);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem
							.setActionView(R.layout.actionbar_indeterminate_progress);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}

	public static ActionBar wrapCustomActionBar(Activity context,
			ActionBar actionBar, int resId) {

		// Resolves the string resource here and uses the default back icon. It passes an empty
		// label and no next-step icon, which sends the six-argument builder down the branch that
		// hides the whole right-hand slot.
		CharSequence title = context.getString(resId);
		Drawable backBtnRes = (Drawable) context.getResources().getDrawable(
				R.drawable.ic_back);
		return wrapCustomActionBar(context, actionBar, backBtnRes, title, "",
				null);
	}

	public static ActionBar wrapCustomActionBar(Activity context,
			ActionBar actionBar, CharSequence title) {

		Drawable backBtnRes = (Drawable) context.getResources().getDrawable(
				R.drawable.ic_back);
		return wrapCustomActionBar(context, actionBar, backBtnRes, title, "",
				null);
	}

	public static ActionBar wrapCustomActionBar(Activity context,
			ActionBar actionBar, CharSequence title, boolean hasSubHosp) {

		// A null back drawable keeps whatever icon the layout declares. A non-null next-step
		// drawable makes the right slot show that image with its text hidden.
		actionBar = wrapCustomActionBar(context, actionBar, null, title, "",
				(Drawable) context.getResources().getDrawable(
						R.drawable.home_search_btn));
		// The six-argument builder always hides this image, so it is shown again only when
		// hasSubHosp is true. This relies on getCustomView returning the view that was just set.
		ImageView hasSubHospImage = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.actionbar_title_sub_image);
		if (hasSubHosp)
			hasSubHospImage.setVisibility(View.VISIBLE);
		else
			hasSubHospImage.setVisibility(View.GONE);
		return actionBar;
	}

	public static ActionBar wrapCustomActionBarOld(Activity context,
			ActionBar actionBar, CharSequence title) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.actionbar_title, null);
		TextView customTitleText = (TextView) view.findViewById(R.id.title);
		LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		customTitleText.setText(title);
		// The wrap-content params with centre gravity keep the title in the middle of the bar.
		actionBar.setCustomView(customTitleText, lp);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		return actionBar;
	}

	public static ActionBar wrapCustomSearchActionBar(Activity context,
			ActionBar actionBar, OnClickListener listener, String hint) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.actionbar_title_search, null);
		ImageButton searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
		EditText searchTxt = (EditText) view.findViewById(R.id.searchTxt);
		if (searchTxt != null || !"".equals(hint)) {
			searchTxt.setHint(hint);
		}
		// Only the button gets the listener; callers that need the typed query must find searchTxt
		// through getCustomView.
		searchBtn.setOnClickListener(listener);

		actionBar.setCustomView(view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		return actionBar;
	}

	/**
	 * Right-slot precedence: a non-null nextStepRes wins and shows only the image. Otherwise a
	 * non-empty nextStepButtonString shows only the text. Otherwise both are hidden and the slot's
	 * click listener is cleared. For example, the short overloads pass "" and null, which takes
	 * the last branch.
	 */
	public static ActionBar wrapCustomActionBar(Activity context,
			ActionBar actionBar, Drawable backBtnRes, CharSequence title,
			String nextStepButtonString, Drawable nextStepRes) {

		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater
				.inflate(R.layout.gh_actionbar_custom_view, null);
		ImageView backBtn = (ImageView) view
				.findViewById(R.id.actionbar_home_btn);
		LinearLayout customTitle = (LinearLayout) view
				.findViewById(R.id.actionbar_title_layout);
		TextView customTitleText = (TextView) view
				.findViewById(R.id.actionbar_title_txt);
		ImageView hasSubHospImage = (ImageView) view
				.findViewById(R.id.actionbar_title_sub_image);
		// Hidden by default, so only the hasSubHosp overload can reveal it.
		hasSubHospImage.setVisibility(View.GONE);
		RelativeLayout nextStepBtn = (RelativeLayout) view
				.findViewById(R.id.actionbar_next_step);
		ImageView nextStep_img = (ImageView) view
				.findViewById(R.id.iv_next_step);
		TextView nextStep_txt = (TextView) view.findViewById(R.id.tv_next_step);

		if (backBtnRes != null) {
			backBtn.setImageDrawable(backBtnRes);
		}

		if (nextStepRes != null) {

			nextStep_txt.setVisibility(View.GONE);
			nextStep_img.setImageDrawable(nextStepRes);
		} else if (nextStepButtonString != null
				&& nextStepButtonString.length() > 0) {
			nextStep_img.setVisibility(View.GONE);
			nextStep_txt.setText(nextStepButtonString);
		} else {
			nextStep_txt.setVisibility(View.GONE);
			nextStep_img.setVisibility(View.GONE);
			nextStepBtn.setOnClickListener(null);
		}

		// Home display and the stock title are both turned off, leaving the inflated view as the
		// bar's only content.
		actionBar.setDisplayShowHomeEnabled(false);
		customTitleText.setText(title);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		return actionBar;
	}

	public static ActionBar wrapCustomIconActionBar(Activity context,
			ActionBar actionBar, CharSequence title) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.actionbar_title_icon, null);
		TextView customTitleText = (TextView) view.findViewById(R.id.title);
		LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		customTitleText.setText(title);
		// Unlike wrapCustomActionBarOld, the whole inflated layout is installed, so anything else
		// it contains appears beside the title.
		actionBar.setCustomView(view, lp);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		return actionBar;
	}
}
