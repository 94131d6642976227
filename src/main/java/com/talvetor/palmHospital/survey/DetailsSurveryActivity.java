/*
 * Activity that shows one survey. The caller passes a title under "text" and an address under
 * "url"; the title fills diyiText, and a JavaScript-enabled WebView loading the address is
 * appended to textLayout. The back key steps back through the WebView's history before leaving the
 * activity. The action-bar home button and the home menu item both finish it.
 */
package com.talvetor.palmHospital.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.talvetor.common.baseclass.BaseFragmentActivity;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

public class DetailsSurveryActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private String url;
	private WebView view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initFragment so that its findViewById calls find diyiText and
		// textLayout.
		initView();
		Intent intent = getIntent();
		String te = intent.getStringExtra("text");
		// url is stored before initFragment runs, because loadUrl reads the field.
		url = intent.getStringExtra("url");
		configureActionBar();
		initFragment(te);
	}

	private void initView() {

		setContentView(R.layout.survey_details_center);
	}

	private void configureActionBar() {
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				R.string.manyiduwen);
	}

	private void initFragment(String te) {
		TextView tev = (TextView) this.findViewById(R.id.diyiText);
		tev.setText(te);
		LinearLayout le = (LinearLayout) this.findViewById(R.id.textLayout);
		view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		view.loadUrl(url);
		view.setWebViewClient(new WebViewClient());// 不加这一句就自动调用系统浏览器了。
		le.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	// 按返回键通知webView回退上一步
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// view is created during onCreate, so it exists by the time key events arrive; when there
		// is no history, the default back handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
			view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so the event counts as consumed even when it is not home.
		return true;
	}

	// Web视图
	private class HelloWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
