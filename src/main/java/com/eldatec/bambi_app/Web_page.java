package com.eldatec.bambi_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldatec.bambi_app.helper.WebCheck;

/**
 * Screen that shows one page of the web service: links stay inside its WebView and the page's
 * scripts report their loads through WebCheck.
 */
public abstract class Web_page extends Activity {
	private final int layout, webId, link;

	/**
	 * The layout must contain a WebView with id webId; otherwise onCreate throws
	 * NullPointerException.
	 */
	protected Web_page(int layout, int webId, int link) {
		this.layout = layout;
		this.webId = webId;
		this.link = link;
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		WebView view = findViewById(webId);
		view.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links open inside this WebView instead of a browser.
		view.setWebViewClient(new WebViewClient());
		// Page scripts and the tests look the interface up by the name WebCheck.
		view.addJavascriptInterface(new WebCheck(view), "WebCheck");
		view.loadUrl(getString(link));
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.setAct(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.clearReferences(this);
	}
}
