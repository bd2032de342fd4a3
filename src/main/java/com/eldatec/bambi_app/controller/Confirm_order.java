/*
 * Shows an order waiting to be confirmed. The detail rows stored locally under App's current
 * header id are drawn as a list with a running total. Customer name, address, SO date, ship date
 * and due date are filled in from a server lookup keyed by the saved email. The due date is the
 * ship date plus the server's term in days, held in top, so dueship gives the right result only
 * after top is set. Confirming merges the edited fields into the stored header and posts it with
 * its detail rows as one JSON string; success clears App's running total and returns to category
 * selection, while cancel clears the total and goes to the main menu.
 */
package com.eldatec.bambi_app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.eldatec.bambi_app.model.add_barang;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Confirm_order extends Activity implements View.OnClickListener {

	private TextView varonama, varcdtotal,varTotalbeli;
	private EditText varoalamat, varsodate, varshipdate,varduedate;
	private ImageButton varcal;
	private ProgressDialog loading;
	private LinearLayout varlinreview;
	private Button varbtnedit,varbtnok,varbtncan;
	private List<add_barang> listbarang = new ArrayList<add_barang>();
	private List<String> barangid = new ArrayList<String>();
	private Order_db ob;
	private Preferencedb dp;
	private String email;
	/**
	 * Sum of price times quantity over the rows drawn by getView. It starts at 0 and is only ever
	 * added to, so the total shown is right only if each row is drawn once.
	 */
	private double sor_total=0;
	/**
	 * Payment term in days from the server. It stays 0 until gettop's reply arrives, so a date
	 * picked before then gets a due date equal to the ship date.
	 */
	private int top=0;
	private int id=0;
	private int id_header;
	/**
	 * Grouping pattern with no fraction digits, so amounts are rounded: 36000.0 prints as 36,000
	 * where the locale groups with commas.
	 */
	private DecimalFormat df = new DecimalFormat("###,###,###,###,###");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		varbtnedit = findViewById(R.id.cbtn_edit);
		varbtnok = findViewById(R.id.cbtn_ok);
		varbtncan= findViewById(R.id.cbtn_can);
		varTotalbeli = findViewById(R.id.Totalbeli);
		varlinreview = findViewById(R.id.linreview);
		varbtnedit.setOnClickListener(this);
		varbtnok.setOnClickListener(this);
		varbtncan.setOnClickListener(this);
		varonama = findViewById(R.id.cust_id);
		varoalamat= findViewById(R.id.o_alamat);
		varsodate= findViewById(R.id.o_sodate);
		varshipdate= findViewById(R.id.o_shipdate);
		varduedate= findViewById(R.id.o_duedate);
		varcal= findViewById(R.id.calheader);
		varcal.setOnClickListener(this);
		// Modal spinner that gettop shows before queueing its request and that both of its
		// callbacks dismiss; it cannot be cancelled, so the screen is blocked until the server
		// answers or the request fails.
		loading = new ProgressDialog(this);
		loading.setMessage("Please Wait...");
		loading.setIndeterminate(true);
		loading.setCancelable(false);
		ob = new Order_db(this);
		App.setAct(this);
		dp = new Preferencedb();
		email = dp.getSEMAIL();
		// With no saved email no lookup is made, the header fields are not filled and top stays 0.
		if(!email.isEmpty()){
			gettop(email);
		}

		// The detail list is read for App's current header id.
		listbarang=ob.getAlldorder(App.getId_header());
		// Runs after listbarang is loaded; each getView call adds to sor_total, which is shown
		// once the loop ends.
		addView();
	}
	/**
	 * Posts the email and, on code 200, fills name, address and SO date from the reply, sets top,
	 * and derives the ship and due dates from the server's current date.
	 */
	private void gettop(final String semail) {
		Map<String, String> params = new HashMap<String, String> ();
		params.put("xemail", semail);
		String link = getString(R.string.link_top);
		StringRequest sr = new StringRequest(Request.Method.POST , link, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Map<String,Object> hsl = Helper_Json.parseJSON(s);
				// The code arrives as a string and is parsed here; any code other than 200 leaves
				// the fields as they were and only closes the dialog.
				int hslcode = Integer.parseInt((String)hsl.get("hslcode"));
				if (hslcode == 200) {
					Map<String,String> horder;
					varonama.setText((String) hsl.get("hsl_nama"));
					varoalamat.setText((String)hsl.get("hsl_add"));
					varsodate.setText((String)hsl.get("hsl_now"));
					// Must be set before the dueship call below, which adds top to the ship date.
					top =Integer.parseInt(((String)hsl.get("hsl_top")));
					Log.e("gettop",(String)hsl.get("hsl_now"));
					dueship((String)hsl.get("hsl_now"));
					// If a header is stored locally for id, its saved values replace the server's,
					// and the due date is recomputed from the saved ship date using the new top.
					horder=ob.getHorder2(id);
					if (horder!=null){
						varonama.setText(horder.get("cnama"));
						varoalamat.setText(horder.get("alamat"));
						varsodate.setText(horder.get("sodate"));
						dueship(horder.get("shipdate"));
					}
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				App.errorNoConnection(volleyError);
				loading.dismiss();
			}
		}
		) {
			@Override
			protected Map<String,String> getParams() {
				return params;
			}
		};
		// 60 second timeout per attempt, with Volley's default retry count and backoff multiplier.
		sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		loading.show();
		App.getInstance().addRequestQueue(sr);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.confirm_order, menu);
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
	/**
	 * Parses date as dd/MM/yyyy, writes it back zero-padded as the ship date, and writes date plus
	 * top days as the due date; for example, day 28 of a 30-day month with top 5 gives day 3 of
	 * the next month, because Calendar.add rolls the month over.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public void dueship(String date){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Log.e("dueship",date);
		Date dateIs=null;
		try {
			dateIs = sdf.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		varshipdate.setText(sdf.format(dateIs));
		calendar.setTime(dateIs);
		calendar.add(Calendar.DATE,top);
		varduedate.setText(sdf.format(calendar.getTime()));
	}

	/**
	 * Inflates one detail row. The price column shows the line amount, price times quantity,
	 * rather than the unit price, and that amount is added to sor_total as a side effect.
	 */
	@SuppressLint("InflateParams")
	private View getView(add_barang b){
		LayoutInflater inflater = (LayoutInflater) App.getAct().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.con_order_detil, null);
		TextView varcdpart = vi.findViewById(R.id.cdpart);
		TextView varcdname= vi.findViewById(R.id.cdname);
		TextView varcdharga= vi.findViewById(R.id.cdharga);
		TextView varcddisc= vi.findViewById(R.id.cddisco);
		TextView varcdsat= vi.findViewById(R.id.cdsat);
		TextView varcdqty= vi.findViewById(R.id.cdqty);
		double jumlah = b.getHarga() * b.getQty();
		sor_total += jumlah;
		varcdqty.setText(String.valueOf(b.getQty())+" Dus");
		varcdpart.setText(String.valueOf(b.getPartid()));
		varcdname.setText(String.valueOf(b.getPartname()));
		varcdharga.setText(" Rp. "+df.format(jumlah)+",-");
		varcdsat.setText(String.valueOf(b.getSatuan()));
		return vi;
	}


	/**
	 * Reads the stored header from ob.getHorder() and takes its hcode to fetch the matching detail
	 * rows. It then overwrites the address and the three dates with what the screen shows, and
	 * drops hcode and status so they are not sent in the header.
	 */
	private void saveToServer() {
		String shipdate = varshipdate.getText().toString();
		String duedate = varduedate.getText().toString();
		String alamat = varoalamat.getText().toString();
		String sodate = varsodate.getText().toString();
		Map<String, Object> valuesMap = new HashMap<String, Object>();
		Map<String, String> hheader = ob.getHorder();
		int hcode=Integer.parseInt(hheader.get("hcode"));
		hheader.put("alamat", alamat);
		hheader.put("sodate", sodate);
		hheader.put("shipdate",shipdate);
		hheader.put("duedate",duedate);
		hheader.remove("hcode");
		hheader.remove("status");
		valuesMap.put("header",hheader);
		Map<String, String> params = new HashMap<String, String>();
		valuesMap.put("detil",ob.getAlldorder(hcode));
		// The whole order travels as one form field, hjson, sent alongside the email.
		String hjson = Helper_Json.createJSON(valuesMap);
		Log.e("json",hjson);
		params.put("xemail", email);
		params.put("hjson", hjson);
		String link = getString(R.string.link_save_order);
		StringRequest sr = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("result",s);
				Map<String,Object> hsl = Helper_Json.parseJSON(s);
				int hslcode = Integer.parseInt((String)hsl.get("hslcode"));
				if(hslcode == 200){
					Toast.makeText(Confirm_order.this, (String)hsl.get("hslmsg"),Toast.LENGTH_LONG).show();
					// The order was accepted, so App's running total is reset before leaving for
					// the category screen.
					App.setRetotal(0);
					kecategory();

				}else{
					Toast.makeText(Confirm_order.this, (String)hsl.get("hslmsg"),Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				App.errorNoConnection(volleyError);

			}
		}
		) {
			@Override
			protected Map<String,String> getParams() {
				return params;
			}
		};
		sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		App.getInstance().addRequestQueue(sr);
	}

	/**
	 * finish() takes this screen off the back stack, so Back does not return to an order that was
	 * already submitted.
	 */
	private void kecategory(){
		Intent i = new Intent(this, Extend_category.class);
		startActivity(i);
		finish();
	}

	private void addView() {
		for (add_barang b : listbarang) {
			varlinreview.addView(getView(b));
		}
		varTotalbeli.setText(" Rp. "+df.format(sor_total)+",-");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen again as App's current activity each time it comes back to the
		// foreground.
		App.setAct(this);
	}

	@Override
	public void onClick(View v) {
		// Edit goes back to category selection without resetting App's running total, unlike
		// cancel.
		if(v==varbtnedit){
			Intent i = new Intent(this, Extend_category.class);
			startActivity(i);
			finish();
		}else if(v==varbtnok){
			saveToServer();

		}else if(v==varbtncan){
			Intent i = new Intent(this, Menu_utama.class);
			startActivity(i);
			App.setRetotal(0);
			finish();
		}else if(v==varcal){
			// The picker opens on today's date, not on the ship date currently shown.
			final Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);
			DatePickerDialog dpd = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
				@SuppressLint({ "SimpleDateFormat", "NewApi" })
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// same dd/MM/yyyy order as dueship parses
					String date = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;

					// DatePickerDialog counts months from 0, hence the +1 above; an unpadded value
					// such as 5/3/... still parses with dd/MM/yyyy, and dueship writes it back
					// padded.
					dueship(date);
				}

			}, year, month, day);
			dpd.show();
		}
	}
}
