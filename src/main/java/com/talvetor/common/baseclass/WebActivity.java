/*
 * Shows a URL from the launching intent in a WebView, with the page title mirrored into a custom
 * action bar. onCreate configures the WebView and the action bar, finds the progress bar, then
 * posts the load so it runs after onCreate returns. The WebViewClient sends tel links to the
 * dialer. It also sets the mRefreshing flag and shows or hides the progress bar as pages start and
 * finish. The chrome client copies each received page title into the action bar. The back key
 * walks WebView history before finishing, and onDestroy releases the WebView.
 */
package com.talvetor.common.baseclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 通用浏览器
 */
@ContentView(R.layout.gh_activity_web_main)
public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate. WebActivity01 declares the same key strings.
     */
    public static final String EXTRA_URL = "WebActivity.web_url";
    public static final String EXTRA_TITLE = "WebActivity.web_title";
    private static final String TAG = "WebActivity";
    @InjectView(R.id.webView)
    protected WebView mWebView;
    
    protected String mUrl;

    private ProgressBar progressBar;

    /**
     * True from onPageStarted until onPageFinished. onRefresh checks it so that a reload is not
     * issued while a page is still loading.
     */
    private boolean mRefreshing = false;

    public static Intent createIntent(Context context, String url, String title) {
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra(EXTRA_URL, url);
        i.putExtra(EXTRA_TITLE, title);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        initController(title);
        progressBar = (ProgressBar) findViewById(R.id.paged_loading);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        // The load is posted to the main looper and runs after onCreate completes, so progressBar
        // is already assigned when onPageStarted first uses it.
        new Handler().post(new Runnable(){

            @Override
            public void run() {
                mWebView.loadUrl(mUrl);
            }});
    }

    private void initController(String title) {
        initWebController();
        initActionBar(title);
    }

    /**
     * 初始化ActionBar
     */
    protected void initActionBar(String title) {
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        // Builds the custom action bar with the back icon and the intent title. An empty string is
        // passed in the next slot.
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                title, "", null).setHomeButtonEnabled(true);
    }

    /**
     * Writes into the R.id.title view of the custom action bar and silently does nothing if that
     * view is absent. It therefore depends on initActionBar having installed the custom view
     * first.
     */
    private void setTitle(String title) {
        TextView tv = (TextView) getSupportActionBar().getCustomView()
                .findViewById(R.id.title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    private void initWebController() {
        WebSettings localWebSettings = mWebView.getSettings();
        // Enables JavaScript, DOM storage, saved form data and app cache so that web pages keep
        // state across visits.
        localWebSettings.setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setSavePassword(true);
        localWebSettings.setSaveFormData(true);
        localWebSettings.setBlockNetworkImage(false);// 不阻止加载网络图片
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // A wide viewport combined with overview mode zooms the page out to fit the screen width.
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
         Log.i(TAG, "-->user-agent "+localWebSettings.getUserAgentString());
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView,
                    String paramString) {
                boolean toReturn = false;
                // Any URL starting with "tel", for example "tel:123", opens the dialer prefilled
                // with that number through ACTION_DIAL, which does not place the call. Returning
                // true stops the WebView from trying to load it.
                if (paramString.startsWith("tel")) {
                    toReturn = true;
                    Intent intent = new Intent(
                            "android.intent.action.DIAL",
                            Uri.parse(paramString));
                    WebActivity.this.startActivity(intent);
                } else {
                    if (paramString.startsWith("http:")) {
                    } else if (paramString.startsWith("https:")) {
                    }
                    // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                    toReturn = super.shouldOverrideUrlLoading(paramWebView,
                            paramString);
                }
                return toReturn;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "-->onPageStarted "+url);
                mRefreshing = true;
                // 开始进度条
                 hide(progressBar).fadeIn(progressBar, true).show(progressBar);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "-->onPageFinished "+url);
                mRefreshing = false;
                // Clears any running fade animation before hiding the bar again.
                hide(progressBar).fadeIn(progressBar, false);
                progressBar.setVisibility(ProgressBar.GONE);
            }

        });

        this.mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView paramWebView, int paramInt) {
                super.onProgressChanged(paramWebView, paramInt);
                Log.i(TAG, "-->onProgressChanged "+paramInt+"%.");
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i(TAG, "-->onReceivedTitle "+title);
                setTitle(title);
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and always consumed; other keys go to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBtnBack();
            return true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void onRefresh() {
        // Skips the reload while a page is still loading, relying on the mRefreshing flag set by
        // the WebViewClient.
        if (!mRefreshing) {
            mWebView.reload();
        }
    }

    private void onBtnBack() {
        // Steps back through WebView history first and closes the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the activity teardown, so it is never used after this point.
        mWebView.destroy();
    }

    // 隐藏
    private WebActivity hide(View view) {
        // Returns this so that hide, fadeIn and show can be chained in one expression.
        ViewUtils.setGone(view, true);
        return this;
    }

    // 播放淡入动画，或清除动画
    private WebActivity fadeIn(View view, boolean animate) {
        // A null view is ignored, which keeps the chain safe before the progress bar has been
        // found.
        if (null == view) {
            return this;
        }

        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            view.startAnimation(anim);
        } else {
            view.clearAnimation();
        }
        return this;
    }

    // 显示
    private WebActivity show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The action bar home button closes the page directly and does not walk WebView history.
        case R.id.actionbar_home_btn:
            finish();
            break;
        default:
            break;
        }
    }

}
