package com.talvetor.common.baseclass;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Chrome client for the pages of WebActivity01: a file input on the page opens the picture
 * chooser, whose result WebActivity01.onActivityResult (request code 1) hands back to the page.
 */
public class TestWebChromeClient extends WebChromeClient {
	private final WebActivity01 activity;

	public TestWebChromeClient(WebActivity01 activity) {
		this.activity = activity;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		activity.setUploadMessage(uploadMsg);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, null), 1);
	}
}
