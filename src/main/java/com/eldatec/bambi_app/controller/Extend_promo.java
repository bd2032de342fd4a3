/*
 * Lists promotional categories (status Y) fetched from the server into three groups, one
 * LinearLayout each, and opens Category_order for the tapped one. On creation it loads the newest
 * locally stored order header, if any, into App's header id and running total so the order being
 * built carries over. Each row's view id holds the server's category code, which onClick reads
 * back and passes on as the id_cat extra. This screen is not finished on a tap, so Back returns to
 * it. A progress bar replaces the group container while the request runs, and the container is
 * shown again whether the request succeeds or fails.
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

public class Extend_promo extends Activity implements View.OnClickListener {

	private LinearLayout varpromobalin;
	private LinearLayout varpromobilin;
	private LinearLayout varpromobelin;
	private LinearLayout varproparlin;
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
		setContentView(R.layout.activity_extend_promo);
		varpromobalin = findViewById(R.id.promobalin);
		varpromobilin = findViewById(R.id.promobilin);
		varpromobelin= findViewById(R.id.promobelin);
		varproparlin = findViewById(R.id.proparlin);
		varpb_cat2 = findViewById(R.id.pb_cat2);
		ob = new Order_db(this);
		// On a null result App's header id and total are not changed; otherwise hcode and rtotal
		// must parse as an int and a double.
		hasil=ob.gettoporder();
		if (hasil != null){
			App.setId_header(Integer.parseInt(hasil.get("hcode")));
			App.setRetotal(Double.parseDouble(hasil.get("rtotal")));
		}
		// Must come before filllist, which gets its link string and the row inflater from
		// App.getAct().
		App.setAct(this);
		filllist();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.extend_promo, menu);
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
		// v.getId() is the category code that getView stored on the row.
		String idd = String.valueOf(v.getId());
		Toast.makeText(this, "id "+idd, Toast.LENGTH_LONG).show();
		Log.e("id", idd);
		Intent itt= new Intent(this,Category_order.class);
		itt.putExtra("id_cat", v.getId());
		// Unlike Extend_category, this screen stays on the back stack after opening
		// Category_order.
		startActivity(itt);
	}

	private void filllist(){
		varproparlin.setVisibility(View.GONE);
		varpb_cat2.setVisibility(View.VISIBLE);
		Preferencedb dp = new Preferencedb();
		String semail = dp.getSEMAIL();
		Map<String, String> params = new HashMap<String, String> ();
		params.put("xemail", semail);
		// Y asks for promotional categories; Extend_category sends N to the same link.
		params.put("status", "Y");
		String link = App.getAct().getString(R.string.link_getcat2);
		StringRequest sr = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					JsonNode root = mapper.readTree(s);
					// A missing or non-numeric hslcode reads as 0, which skips filling the groups.
					int hslcode = root.path("hslcode").asInt(0);
					Log.e("fillist3", String.valueOf(hslcode));
					if(hslcode == 200){
						listcatid.clear();
						// path() on an absent key yields a missing node with an empty elements()
						// iterator, so that group stays empty.
						Iterator<JsonNode> itpromobambi=root.path("hslbambi").elements();
						Iterator<JsonNode> itpromobindex=root.path("hslbindex").elements();
						Iterator<JsonNode> itpromobenex=root.path("hslbenex").elements();
						parseJsonToView(itpromobambi, varpromobalin);
						parseJsonToView(itpromobindex, varpromobilin);
						parseJsonToView(itpromobenex, varpromobelin);
					}
				} catch (IOException e) {
					e.printStackTrace();
					App.errorNoConnection(new ParseError(e));
				} finally {
					// Runs whichever way parsing ends, so the progress bar never stays on screen
					// after a reply.
					varproparlin.setVisibility(View.VISIBLE);
					varpb_cat2.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				App.errorNoConnection(volleyError);
				varproparlin.setVisibility(View.VISIBLE);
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
		// The row's id carries the category code so that onClick can read it back from the tapped
		// view.
		rl.setId(id);
		rl.setOnClickListener(this);
		varcat.setText(" "+cat_name);
		return vi;
	}

	/**
	 * Every element is turned back into text and parsed by Helper_Json; hsl_code is cast to String
	 * and parsed as an int, and hsl_cat supplies the label.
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
