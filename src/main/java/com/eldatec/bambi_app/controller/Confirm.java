/*
 * Sets a new password for the account whose email is stored in preferences. onCreate sends the
 * user to Menu_utama when no email is stored. Otherwise onClick checks the two fields locally and,
 * once they pass, POSTs the stored email and the new password. A reply with hslcode 200 opens
 * Menu_utama and closes this screen, and the reply's hslmsg is shown as a toast whatever the code.
 * onResume and onPause hand this activity to App and clear it again.
 */
package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Preferencedb;

import java.util.HashMap;
import java.util.Map;

public class Confirm extends Activity implements View.OnClickListener {
    private EditText newPass, confPass;
    private Button btnConf;
    private Preferencedb dp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        newPass = findViewById(R.id.newpass);
        confPass = findViewById(R.id.conpass);
        btnConf = findViewById(R.id.btnconf);
        btnConf.setOnClickListener(this);
        App.setAct(this);
        dp = new Preferencedb();
        // An empty stored email leaves no account to update, so the screen is skipped.
        if(dp.getSEMAIL().isEmpty()) {
            kemenu();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void kemenu(){
        startActivity(new Intent(this, Menu_utama.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Re-reads the email at click time rather than relying on the value read in onCreate.
        App.setAct(this);
        dp = new Preferencedb();
        final String xemail = dp.getSEMAIL();
        String sNew = newPass.getText().toString();
        String sConf = confPass.getText().toString();
        // The checks run in this order and only the first failure is shown, e.g. "abc12" in both
        // fields passes the match and empty checks, then fails the length check because 5 < 6.
        if(!sNew.equals(sConf)){
            // Html.fromHtml turns the font markup into styled text, so the error shows in red.
            newPass.setError(Html.fromHtml("<font color='red'>Password Tidak Sama!</font>"));
        }
        else if(TextUtils.isEmpty(sNew)) {
            newPass.setError(Html.fromHtml("<font color='red'>Isikan Password Dengan Benar!</font>"));
        }
        else if(sNew.length() < 6) {
            newPass.setError(Html.fromHtml("<font color='red'>Password Kurang Dari 6 Karakter!</font>"));
        }
        else if(TextUtils.isEmpty(sConf)) {
            confPass.setError(Html.fromHtml("<font color='red'>Isikan Password Dengan Benar!</font>"));
        }
        else if(sConf.length() < 6){
            confPass.setError(Html.fromHtml("<font color='red'>Password Kurang Dari 6 Karakter!</font>"));
        }
        else{
            Map<String, String> params = new HashMap<>();
            params.put("xemail", xemail);
            params.put("xnewpass", sNew);
            // The endpoint comes from string resources rather than from the code.
            String url = getString(R.string.link_confirm);
            StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Map<String, Object> map = Helper_Json.parseJSON(response);
                    // The parsed map is expected to hold hslcode as a string, which is parsed to
                    // an int before it is compared with 200.
                    if(Integer.parseInt((String) map.get("hslcode")) == 200) {
                        kemenu();
                        finish();
                    }
                    // Also runs after the 200 branch, so the message appears on success and on
                    // failure alike.
                    Toast.makeText(Confirm.this, (CharSequence) map.get("hslmsg"), Toast.LENGTH_LONG).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Nothing is reset on a network error, so the fields keep their text for
                    // another attempt.
                    App.errorNoConnection(error);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Gives a 60 s first timeout and Volley's default single retry, which waits up to 120
            // s.
            sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getInstance().addRequestQueue(sr);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setAct(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the setAct call in onResume, passing this activity to App as it leaves
        // the foreground.
        App.clearReferences(this);
    }
}
