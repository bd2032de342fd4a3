/*
 * Collects an email address, posts it as "xemail" to the URL in R.string.link_getcode through
 * Volley, and on a successful response stores that email in Preferencedb and shows the response
 * text in a toast. If the stored email is already non-empty when the activity is created, it opens
 * Sign_in and finishes instead. While the request runs, the email button is replaced by a progress
 * bar, and showButton restores it in both callbacks. A click on the ppass text also opens Sign_in
 * and finishes.
 */
package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.model.Preferencedb;

import java.util.HashMap;
import java.util.Map;

public class Get_code_act extends Activity implements View.OnClickListener {
	
	// initiasilize
	
private EditText varlemail;
private TextView varppass;
private Button varbtnemail;
private ProgressBar varprog;
private Preferencedb dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.setAct(this); 
		dp = new Preferencedb();
		
		// The email is saved only after a successful request (see onResponse), so a non-empty
		// value sends the user on to Sign_in.
		if (!dp.getSEMAIL().isEmpty()){
		kesignin();
		finish();
		}
		
		setContentView(R.layout.activity_get_code_act);
		
		
		varlemail = findViewById(R.id.label_email);
		varppass = findViewById(R.id.ppass);
		varbtnemail = findViewById(R.id.btn_email);
		varprog = findViewById(R.id.progress);
		
		varbtnemail.setOnClickListener(this);
		varppass.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.get_code_act, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    private void kesignin(){
    	startActivity(new Intent(this,Sign_in.class));
    }
	@Override
	public void onClick(View v) {
		if (v==varbtnemail) {
			// Hiding the button stops a second request while one is in flight; showButton reverses
			// this on both success and error.
			varbtnemail.setVisibility(View.GONE);
			varprog.setVisibility(View.VISIBLE);
			
			// Declared final so the anonymous listener can capture it and save it once the server
			// answers.
			final String semail=varlemail.getText().toString();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("xemail", semail);
			
			String url = getString(R.string.link_getcode);
			
			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The email is saved whenever Volley delivers a response, whatever its body
					// says; only failures routed to the error listener skip the save.
					dp.setSEMAIL(semail);
					dp.save();
 					
					showButton();
					
					Toast.makeText(Get_code_act.this, response, Toast.LENGTH_LONG).show();
					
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
			// Each attempt gets a 60 second timeout, with Volley's default retry count and backoff
			// multiplier.
			strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			App.getInstance().addRequestQueue(strReq);
			
			
		}else {
			// Only the button and varppass register this listener, so any other click came from
			// varppass.
			kesignin();
			finish();
		}
		
		
	}
	private void showButton() {
		varbtnemail.setVisibility(View.VISIBLE);
		varprog.setVisibility(View.GONE);
	}
	/**
	 * class untuk mengatasi jika sudah loncat ke background
	 */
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
