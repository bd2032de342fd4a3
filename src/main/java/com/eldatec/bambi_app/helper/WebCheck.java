/*
 * Receives page-load results from JavaScript running in a WebView and shows them in that same
 * view. Successful HTML is loaded on the UI thread, while an error loads the bundled error.html
 * asset instead. Both loads use an empty base URL and the text/html type.
 */
package com.eldatec.bambi_app.helper;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldatec.bambi_app.App;

import java.io.IOException;
import java.io.InputStream;

public class WebCheck {

    WebView wv;

    public WebCheck(WebView wv) {
        this.wv = wv;
    }

    /**
     * Page scripts call this method, and such calls arrive off the UI thread, which is why the
     * load below goes through runOnUiThread.
     */
    @JavascriptInterface
    public void onAjaxSuccess(String url, String type, final String html) {
        // callback success
        App.getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("web cek", "load html");
                wv.loadDataWithBaseURL("", html, "text/html", null, null);
            }
        });
    }

    @JavascriptInterface
    public void onAjaxError(String url, String type, int status) throws IOException {
        // callback error
        InputStream is = App.getAct().getAssets().open("error.html");
        // available() is taken as the whole asset length, and one read call fills the buffer.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        String str = new String(buffer);

        Log.e("web cek", "load error");

        wv.loadDataWithBaseURL("", str, "text/html", null, null);
    }

}
