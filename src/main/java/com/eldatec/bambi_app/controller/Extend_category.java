/*
 * Lists regular product categories (status N) fetched from the server in three groups, one
 * LinearLayout each, and opens Category_order for the row that is tapped. On creation it loads the
 * newest locally stored order header, if there is one, into App's header id and running total so
 * later screens carry on with that order. Each category row's view id is set to the server's
 * category code, and onClick reads it back as the id_cat extra, then finishes this screen. While
 * the request runs, the group container is hidden behind a progress bar; success, a parse failure
 * and a network error all show it again.
 */
package com.eldatec.bambi_app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Order_db;
import com.eldatec.bambi_app.model.Preferencedb;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Extend_category extends Activity implements View.OnClickListener {

	private LinearLayout varbambilin;
	private LinearLayout varbindexlin;
	private LinearLayout varbenexlin;
	private LinearLayout varparlin;
	private TextView varcat;
	private ProgressBar varpb_cat2;
	private Order_db ob;
	private Map<String, String> hasil ;
	/**
	 * Category codes in the order they were added; cleared on each successful reply.
	 */
	private List<Integer> listcatid = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extend_category);
		varbambilin = findViewById(R.id.bambilin);
		varbindexlin = findViewById(R.id.bindexlin);
		varbenexlin = findViewById(R.id.benexlin);
		varparlin = findViewById(R.id.parlin);
		varpb_cat2 = findViewById(R.id.pb_cat2);
		ob = new Order_db(this);
		// On a null result App's header id and total keep their current values; otherwise hcode
		// and rtotal must parse as an int and a double.
		hasil=ob.gettoporder();
		if (hasil != null){
			App.setId_header(Integer.parseInt(hasil.get("hcode")));
			App.setRetotal(Double.parseDouble(hasil.get("rtotal")));
			Log.e("id header load",String.valueOf(App.getId_header()));
			Log.e("total load",String.valueOf(App.getRetotal()));
		}
		// Must come before filllist, which reads its link string and the row inflater through
		// App.getAct().
		App.setAct(this);
		filllist();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.extend_category, menu);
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

	@Override
	public void onClick(View v) {
		// v.getId() is the category code set in getView, not a layout resource id.
		String idd = String.valueOf(v.getId());
		Toast.makeText(this, "id "+idd, Toast.LENGTH_LONG).show();
		Log.e("id", idd);
		Intent itt= new Intent(this,Category_order.class);
		itt.putExtra("id_cat", v.getId());
		startActivity(itt);
		finish();
	}
	
	private void filllist(){
		varparlin.setVisibility(View.GONE);
		varpb_cat2.setVisibility(View.VISIBLE);
		Preferencedb dp = new Preferencedb();
		String semail = dp.getSEMAIL();
		Map<String, String> params = new HashMap<String, String> ();
		params.put("xemail", semail);
		// N asks for regular categories; Extend_promo sends Y to the same link.
		params.put("status", "N");
		String link = App.getAct().getString(R.string.link_getcat2);
		StringRequest sr = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					JsonNode root = mapper.readTree(s);
					// A missing or non-numeric hslcode reads as 0, so no rows are added.
					int hslcode = root.path("hslcode").asInt(0);
					Log.e("fillist3", String.valueOf(hslcode));
					if(hslcode == 200){
						listcatid.clear();
						// path() on an absent key gives a missing node whose elements() is empty,
						// so a group with no data simply stays empty.
						Iterator<JsonNode> itbambi=root.path("hslbambi").elements();
						Iterator<JsonNode> itbindex=root.path("hslbindex").elements();
						Iterator<JsonNode> itbenex=root.path("hslbenex").elements();
						parseJsonToView(itbambi, varbambilin);
						parseJsonToView(itbindex, varbindexlin);
						parseJsonToView(itbenex, varbenexlin);
					}
				} catch (IOException e) {
					e.printStackTrace();
					App.errorNoConnection(new ParseError(e));
				} finally {
					varparlin.setVisibility(View.VISIBLE);
					varpb_cat2.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				App.errorNoConnection(volleyError);
				varparlin.setVisibility(View.VISIBLE);
				varpb_cat2.setVisibility(View.GONE);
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

	@SuppressLint("InflateParams")
	private View getView(int id, String cat_name){
		LayoutInflater inflater = (LayoutInflater) App.getAct().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.dcat, null);
		RelativeLayout rl=vi.findViewById(R.id.dcat_rl);
		TextView varcat = vi.findViewById(R.id.dcatname);
		// Setting the row's id to the category code is what lets onClick recover the code from the
		// tapped view.
		rl.setId(id);
		rl.setOnClickListener(this);
		varcat.setText(" "+cat_name);
		return vi;
	}
	
	/**
	 * Each array element is turned back into text and parsed by Helper_Json; hsl_code is cast to
	 * String and parsed as an int, and hsl_cat supplies the label.
	 */
	private void parseJsonToView(Iterator<JsonNode> items, LinearLayout vargroup){
			while(items.hasNext()){
				Map<String, Object> hsl = Helper_Json.parseJSON(items.next().toString());
				int id_cat = Integer.parseInt((String)hsl.get("hsl_code"));
				listcatid.add(id_cat);
				vargroup.addView(getView(id_cat, (String)hsl.get("hsl_cat")));
		}
	}
}
