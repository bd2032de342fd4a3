/*
 * Shows the login screen with a web slide page in the background and signs the user in against the
 * server. onCreate fills the email field with the saved email and checks the active network. With
 * a connection, it loads the slide URL in a WebView behind a blocking progress dialog. Without
 * one, it switches to ReloadPage. The sign-in button checks the email and password locally, then
 * POSTs them. Only a reply with code 200 and the message "Login Sukses" stores the email and opens
 * Lihat_menu. A WebView load error and missing connectivity both lead to ReloadPage.
 */
package com.eldatec.bambi_app.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.Lihat_menu;
import com.eldatec.bambi_app.Lupaaku;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.ReloadPage;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Preferencedb;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class Sign_in extends Activity implements OnClickListener {
    private Button varbtnsign;
    private TextView varlupa;
    private EditText varsign_email, varsign_pass;
    private ProgressBar varsprog;
    private Preferencedb dp;
    private WebView slideView2;
    /**
     * Created only when the device is online, and myWebViewClient is attached only in that same
     * branch, so pd is set whenever the WebView callbacks use it.
     */
    private ProgressDialog pd;
    private boolean isConnected = false;
    private View viewslide;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.setAct(this);
        dp = new Preferencedb();
        setContentView(R.layout.activity_sign_in);
        final String url = getString(R.string.link_slide);
        slideView2 = findViewById(R.id.slideView2);
        viewslide = findViewById(R.id.viewslide);

        varlupa = findViewById(R.id.lupaku);
        varsign_email = findViewById(R.id.sign_email);
        varsign_pass = findViewById(R.id.sign_pass);
        varsprog = findViewById(R.id.prgsign);
        varbtnsign = findViewById(R.id.btnsign);
        varbtnsign.setOnClickListener(this);
        varlupa.setOnClickListener(this);
        // The email saved after an earlier successful login is filled in here, so the user only
        // types the password.
        String semail = dp.getSEMAIL();
        if (!semail.isEmpty()) {
            varsign_email.setText(semail);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Counts as connected only when an active network exists, is available and is in the
            // CONNECTED state; otherwise isConnected stays false.
            if (networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isConnected = true;
            }
        }
        Log.e("isConnected", String.valueOf(isConnected));
        if (isConnected) {
            // A non-cancellable dialog blocks input until onPageFinished dismisses it.
            pd = new ProgressDialog(Sign_in.this);
            pd.setMessage("Please wait Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            slideView2.setWebViewClient(new myWebViewClient());
            slideView2.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = slideView2.getSettings();
            webSettings.setJavaScriptEnabled(true);
            slideView2.loadUrl(url);
        }else{
            kereload();
            finish();
        }
    }

    /**
     * Keeps navigation inside slideView2, ties the progress dialog to page loads and turns main
     * load errors into a switch to ReloadPage.
     */
    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this WebView, and
            // the dialog is shown again for the new load.
            view.loadUrl(url);
            if (!pd.isShowing()) {
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            // The overlay view is hidden only when a dialog was showing, which means once per
            // tracked load.
            if (pd.isShowing()) {
                pd.dismiss();
                viewslide.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the error code, then leaves for ReloadPage instead of showing a broken slide
            // page.
            Toast.makeText(App.getCtx(), "error " + errorCode, Toast.LENGTH_LONG).show();
            Log.e("err webview ", String.valueOf(errorCode));
            pd.dismiss();
            kereload();
            finish();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            Log.e("WebResourceError getDescription ", String.valueOf(rerr.getDescription()));
            Log.e("WebResourceError getErrorCode ", String.valueOf(rerr.getErrorCode()));
            // The default super implementation forwards main-frame errors to the four-argument
            // overload above, so a failed main page still reaches the reload path.
            super.onReceivedError(view, req, rerr);
        }

        @Override
        public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged; the page stays and the login form remains
            // usable.
            Log.e("errorResponse ReasonPhrase ", String.valueOf(errorResponse.getReasonPhrase()));
            Log.e("errorResponse ReasonPhrase ", String.valueOf(errorResponse.getStatusCode()));

            super.onReceivedHttpError(view, request, errorResponse);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each navigation helper finishes this activity, so Sign_in does not stay behind the next
     * screen.
     */
    private void kelupa() {
        startActivity(new Intent(this, Lupaaku.class));
        finish();
    }

    private void kemenu() {
        startActivity(new Intent(this, Lihat_menu.class));
        finish();
    }

    private void kereload() {
        startActivity(new Intent(this, ReloadPage.class));
        finish();
    }
    @Override
    public void onClick(View v) {
        // One listener serves both the sign-in button and the forgot-password text, told apart by
        // view identity.
        if (v == varbtnsign) {
            final String semail = varsign_email.getText().toString();
            final String pass = varsign_pass.getText().toString();
            final Map<String, String> params = new HashMap<>();

            if (TextUtils.isEmpty(semail)) {
                varsign_email.setError(Html
                        .fromHtml("<font color='red'>Isikan Email Dengan Benar!</font>"));

            } else if (semail.length() < 10) {
                varsign_email.setError(Html
                        .fromHtml("<font color='red'>Isikan Email Dengan Benar!</font>"));
            } else if (TextUtils.isEmpty(pass)) {
                varsign_pass.setError(Html
                        .fromHtml("<font color='red'>Isikan Password Dengan Benar!</font>"));
            } else if (pass.length() < 6) {
                varsign_pass
                        .setError(Html
                                .fromHtml("<font color='red'>Password kurang dari 6 karakter!</font>"));
            } else {
                // Swapping the button for the spinner stops repeat submits while the request runs,
                // and showButton restores it in every reply and error path.
                varbtnsign.setVisibility(View.GONE);
                varsprog.setVisibility(View.VISIBLE);
                params.put("xemail", semail);
                params.put("xpass", pass);
                String url = getString(R.string.link_login);
                Request<String> req = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Map<String, Object> hsl = Helper_Json.parseJSON(response);
                                String msg = (String) hsl.get("hslmsg");
                                // The helper returns "hslcode" as a string, so it is cast and
                                // parsed to compare with 200.
                                int code = Integer.parseInt((String) hsl.get("hslcode"));
                                // A 200 code alone is not enough; the message must also match,
                                // ignoring case.
                                if (code == 200 && msg != null && msg.equalsIgnoreCase("Login Sukses")) {
                                    // Only the email is persisted and the password is not;
                                    // onCreate reads this value back next time.
                                    dp.setSEMAIL(semail);
                                    dp.save();
                                    showButton();
                                    Toast.makeText(Sign_in.this,
                                            (String) hsl.get("hslmsg"), Toast.LENGTH_LONG)
                                            .show();
                                    kemenu();
                                    finish();
                                } else {
                                    Toast.makeText(Sign_in.this,
                                            (String) hsl.get("hslmsg"), Toast.LENGTH_LONG)
                                            .show();
                                    showButton();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        App.errorNoConnection(error);
                        showButton();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                // Allows 5000 ms for the first attempt, with Volley's default retry count and
                // backoff multiplier.
                req.setRetryPolicy(new DefaultRetryPolicy(5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                App.getInstance().addRequestQueue(req);
            }
        } else {
            if (v == varlupa) {
                kelupa();
            }
        }
    }

    /**
     * Undoes the swap made before the request, so the user can try again.
     */
    private void showButton() {
        varbtnsign.setVisibility(View.VISIBLE);
        varsprog.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setAct(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with setAct in onResume and onCreate, this keeps App referring only to the
        // activity in the foreground.
        App.clearReferences(this);
    }
}
