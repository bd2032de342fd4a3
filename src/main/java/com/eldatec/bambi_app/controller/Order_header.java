/*
 * Edits the header of a locally stored order identified by the "idHeader" intent extra. On
 * creation, if an email is saved, it posts that email to R.string.link_top; a response whose
 * hslcode is 200 fills name, address, order date and top, and then, if ob.getHorder2(id) returns a
 * map, its values replace those fields. dueship parses a dd/MM/yyyy date into the ship-date field
 * and sets the due date to that date plus top days; both the server date and the date picker feed
 * it. The header button writes all five fields back to the Order_db row whose hcode equals id. A
 * non-cancelable progress dialog covers the form while the request runs.
 */
package com.eldatec.bambi_app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Order_db;
import com.eldatec.bambi_app.model.Preferencedb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Order_header extends Activity implements View.OnClickListener{

	private Button varbtnheader;
	private EditText varoalamat, varsodate, varshipdate, varduedate;
	private TextView varonama;
	private ImageButton varcal;
	private Preferencedb dp;
	/**
	 * top is the number of days dueship adds to the ship date; it stays 0 until a 200 response
	 * sets it, so until then the due date equals the ship date. id is the header key taken from
	 * the intent.
	 */
	private int top=0,id=0;
	private ProgressDialog loading;
	private Order_db ob;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_header);
		
		varonama = findViewById(R.id.cust_id);
		varoalamat = findViewById(R.id.o_alamat);
		varsodate = findViewById(R.id.o_sodate);
		varshipdate = findViewById(R.id.o_shipdate);
		varduedate = findViewById(R.id.o_duedate);
		varbtnheader = findViewById(R.id.btn_header);
		varcal = findViewById(R.id.calheader);
		varbtnheader.setOnClickListener(this);
		varcal.setOnClickListener(this);
		
		// Non-cancelable so the form cannot be used before gettop's callbacks dismiss the dialog.
		loading = new ProgressDialog(this);
		loading.setMessage("Please Wait...");
		loading.setIndeterminate(true);
		loading.setCancelable(false);
		
		ob = new Order_db(this);
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the "idHeader" key is absent.
		id = extras.getInt("idHeader");

		App.setAct(this);
		
		dp = new Preferencedb();
		String xemail = dp.getSEMAIL();
		
		// Without a saved email no request is sent, so the fields stay empty and top stays 0.
		if(!xemail.isEmpty()){
			gettop(xemail);
			
			
		}
	}
	
	private void gettop(String xemail) {
		// method get top
		Map<String, String> params = new HashMap<String, String>();
		params.put("xemail", xemail);
		
		String url = getString(R.string.link_top);
		
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Map<String, Object> map = Helper_Json.parseJSON(response);
				// Only code 200 fills the form; any other code just dismisses the progress dialog
				// below.
				if (Integer.parseInt((String) map.get("hslcode"))==200) {
					varonama.setText((CharSequence) map.get("hsl_nama"));
					varoalamat.setText((CharSequence) map.get("hsl_add"));
					varsodate.setText((CharSequence) map.get("hsl_now"));
						top = Integer.parseInt((String) map.get("hsl_top"));
						Log.e("gettop", (String) map.get("hsl_now"));
					// The server's current date becomes the first ship date, and the due date is
					// computed from it using the top just parsed.
					dueship((String) map.get("hsl_now"));
					// A header saved for this id overrides the server values, and its shipdate
					// recomputes the due date with the new top. A null shipdate makes dueship
					// return early, keeping the dates derived from the server.
					Map<String, String> horder2 = ob.getHorder2(id);
					if (horder2!=null) {
						varonama.setText(horder2.get("cnama"));
						varoalamat.setText(horder2.get("alamat"));
						varsodate.setText(horder2.get("sodate"));
						dueship(horder2.get("shipdate"));
					}
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				App.errorNoConnection(error);
				loading.dismiss();
			}		
		}) {
			@Override
			protected Map<String, String> getParams() {
				
				return params;
			}
		};
		// Each attempt gets a 60 second timeout, with Volley's default retry count and backoff.
		strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The dialog is shown before queuing, so it is already up when either callback dismisses
		// it.
		loading.show();
		App.getInstance().addRequestQueue(strReq);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order_header, menu);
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

	@Override
	public void onClick(View v) {
		if (v==varbtnheader) {
			String cnama = varonama.getText().toString();
			String alamat = varoalamat.getText().toString();
			String sodate = varsodate.getText().toString();
			String shipdate = varshipdate.getText().toString();
			String duedate = varduedate.getText().toString();
			
			ContentValues contentValues = new ContentValues();
			contentValues.put("hcode", this.id);
			contentValues.put("cnama", cnama);
			contentValues.put("alamat", alamat);
			contentValues.put("sodate", sodate);
			contentValues.put("shipdate", shipdate);
			contentValues.put("duedate", duedate);
			
			// Only a return of -1 is reported as failure; any other value shows the success toast.
			long update = ob.update(contentValues, "hcode=?", new String[] {String.valueOf(this.id)});
			
			if (update != -1) {
				Toast.makeText(this, "insert sukses", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Insert GAGAL MANING...!!!", Toast.LENGTH_LONG).show();
			}
		
		}else if (v==varcal) {
			Calendar cal = Calendar.getInstance();
			// The picker opens on today's date.
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			
			DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@SuppressLint("SimpleDateFormat") @Override
				public void onDateSet(DatePicker view, int year, int month,int day) {
					
					// The picker's month is zero-based, hence +1. Picking day 5 of month index 2
					// builds "5/3/year", which dueship parses and writes back as "05/03/year".
					String date = day + "/" + (month+1) + "/" + year;
					dueship(date);
					
				}
			}, year, month, day);
			dpd.show();
		}
		
		
	}
	/**
	 * Parses date, writes it re-formatted into the ship-date field, then writes the date plus top
	 * days into the due-date field; a parse failure leaves both fields unchanged.
	 */
	@SuppressLint("SimpleDateFormat") public void dueship(String date) {
		
		Calendar calendar = Calendar.getInstance();
		// Default lenient parsing rolls out-of-range values forward instead of rejecting them, so
		// a day of 32 becomes a date in the next month.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// A header saved with no ship date, or one that fails to parse, leaves both dates as
		// they are.
		if (date == null) return;
		Log.e("dueship", date);
		
		Date so_date = null;
		try {
			so_date = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return;
		}
		
		//set ke ship date
		varshipdate.setText(sdf.format(so_date));
		
		//hitung due date
		
		calendar.setTime(so_date);
		// Calendar.add carries across month and year ends: day 20 of a 30-day month plus a top of
		// 14 gives day 4 of the following month.
		calendar.add(Calendar.DATE, top);
		
		varduedate.setText(sdf.format(calendar.getTime()));
		
	}
}
