/*
 * Browser activity that adds two-way links between the loaded page and native screens. The URL and
 * title arrive as intent extras, and the page is loaded after onCreate returns. URLs using the
 * app's custom scheme are dispatched as VIEW intents. After the first page finishes, that scheme
 * is written into the page's $GC.AppScheme, so that page script can build such links. A JavaScript
 * object named AppBridge lets the page open a doctor page or the add-contact screen. A stored
 * upload callback is completed from onActivityResult. Back and the home button always close the
 * activity, without using WebView history.
 */
package com.talvetor.common.baseclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.inject.Inject;
import com.talvetor.common.util.ActionBarUtils;
import com.talvetor.common.util.ViewUtils;
import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.palm.shanghaihongfangzi.application.PalmHospitalApplication;
import com.talvetor.palmHospital.doctors.DoctHomeActivity;
import com.talvetor.palmHospital.me.contact.AddContactActivity;
import com.talvetor.server.util.JSCallBack;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 通用浏览器
 */
@ContentView(R.layout.gh_activity_web_main)
public class WebActivity01 extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_URL = "WebActivity.web_url";
    public static final String EXTRA_TITLE = "WebActivity.web_title";
    
    /**
     * Shares its log tag with WebActivity, so log lines from the two classes are
     * indistinguishable.
     */
    private static final String TAG = "WebActivity";
    @InjectView(R.id.webView)
    protected WebView mWebView;
    
    protected String mUrl;

    private ProgressBar progressBar;

    /**
     * Only ever reset to false in this class, so onRefresh's guard never blocks a reload.
     */
    private boolean mRefreshing = false;

    public static Intent createIntent(Context context, String url, String title) {
        Intent i = new Intent(context, WebActivity01.class);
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
        // Posting defers the load until after onCreate, when progressBar and the injected fields
        // are set.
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
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                title, "", null).setHomeButtonEnabled(true);
    }

    private void setTitle(String title) {
        // Rebuilds the whole custom action bar with the new title. Unlike initActionBar, it does
        // not re-enable the home button.
        Drawable back = getResources().getDrawable(R.drawable.ic_back);
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
                title, "", null);
    }

    private void initWebController() {
        WebSettings localWebSettings = mWebView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setDomStorageEnabled(true);
        localWebSettings.setSavePassword(true);
        localWebSettings.setBlockNetworkImage(false);// 不阻止加载网络图片
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        
        // The chrome client is given this activity. The onJsAlert override only delegates to the
        // parent behavior.
        mWebView.setWebChromeClient(new TestWebChromeClient(this) {
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        Log.i(TAG, "-->user-agent "+localWebSettings.getUserAgentString());
        this.mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView paramWebView,
                    String paramString) {
                Log.i(TAG, "-->shouldOverrideUrlLoading "+paramString);
                boolean toReturn = false;
                // Links with the app's custom scheme prefix become ACTION_VIEW intents for
                // whichever activity handles that scheme. Returning true keeps the WebView from
                // loading them.
                if(paramString.startsWith("lvxianpalmhospitalshanghaihongfangzi")){
                    toReturn = true;
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                    startActivity(intent);
                } else{
                    toReturn = super.shouldOverrideUrlLoading(paramWebView, paramString);
                }
                return toReturn;
            };

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "-->onPageFinished "+url);
                mRefreshing = false;
                hide(progressBar).fadeIn(progressBar, false);
                progressBar.setVisibility(ProgressBar.GONE);
                // isFirst limits the scheme injection to the first finished page. Later
                // navigations in the same activity do not re-run the script.
                if(isFirst){
                    // 告知页面本App的自定义协议
                    view.loadUrl("javascript:$GC.AppScheme=\"lvxianpalmhospitalshanghaihongfangzi\";");
                    isFirst = false;
                }
            }

        });

        // Exposes the object to page script as window.AppBridge. WebView invokes such bridge
        // methods on a background thread rather than the UI thread.
        mWebView.addJavascriptInterface(new JSCallBack(){

            @Override
            public void goDoctorPage(String docId) {
                // Relies on the injected Application being a PalmHospitalApplication whose
                // hospital detail is already loaded. Its hospital name is passed to the doctor
                // page along with the page-supplied docId.
                String hosName = ((PalmHospitalApplication)mApplication).getHospitalDetailEntity().getHospName();
                startActivity(DoctHomeActivity.createIntent(
                        WebActivity01.this, docId, "",
                        0, hosName));
            }

            @Override
            public void goAddContantPage() {
                startActivity(AddContactActivity.createIntent(
                        WebActivity01.this, 10));
            }}, "AppBridge");
    }

    /**
     * Injected by RoboGuice and read only inside the bridge callbacks, which run after the page
     * has loaded.
     */
    @Inject private Application mApplication;
    
    /**
     * Pending file-upload callback. It is delivered at most once, because onActivityResult clears
     * it after delivering a value.
     */
    private ValueCallback<Uri> mUploadMessage;
    public void setUploadMessage(ValueCallback<Uri> uploadMsg){
            this.mUploadMessage = uploadMsg;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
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
        if (!mRefreshing) {
            mWebView.reload();
        }
    }

    private void onBtnBack() {
            // Always closes the activity, unlike WebActivity, which first goes back through page
            // history.
            finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    // 隐藏
    private WebActivity01 hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }
    /**
     * Starts true so that the first onPageFinished injects the scheme; it is then cleared for the
     * rest of the activity's life.
     */
    private boolean isFirst = true;

    // 播放淡入动画，或清除动画
    private WebActivity01 fadeIn(View view, boolean animate) {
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
    private WebActivity01 show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_home_btn:
            // The home button shares the back key path, so both behave the same way.
            onBtnBack();
            break;
        default:
            break;
        }
    }
    
    @Override
        protected void onActivityResult (int requestCode, int resultCode, Intent intent){
            // Only request code 1 is handled, and nothing happens when no callback is pending. The
            // callback receives the returned data URI, or null when the result is not RESULT_OK or
            // carries no intent, so the page learns that the selection was cancelled.
            if( requestCode == 1 ){
                    if( null == mUploadMessage ) return;
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
            }
    }
}
