/*
 * Shows the user's categories in a list loaded by a form POST, and opens the ordering screen for
 * the tapped one. onCreate wires the list to an adapter backed by catNames and then calls
 * filllist. filllist hides the list behind a progress bar and sends the stored email with status
 * N. On a 200 reply it refills catNames and catIds in step and notifies the adapter. The two lists
 * run in parallel, so onItemClick uses a row's position to pick its id and passes it on as the
 * id_cat extra.
 */
package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.adapter.List_cat;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Preferencedb;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Category extends Activity implements AdapterView.OnItemClickListener {
    private ListView listCat;
    private ProgressBar pbCat;
    private List_cat adapter;
    /**
     * The adapter built in onCreate shares this list by reference, so filling it and calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<String> catNames = new ArrayList<String>();
    /**
     * Holds each category's numeric code at the same index as its name in catNames; it is never
     * given to the adapter.
     */
    private List<Integer> catIds = new ArrayList<Integer>();
    private TextView catName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        listCat = findViewById(R.id.list_cat);
        pbCat = findViewById(R.id.pb_cat);
        catName = findViewById(R.id.dcatname);
        adapter = new List_cat(catNames);
        listCat.setAdapter(adapter);
        listCat.setOnItemClickListener(this);
        // The colour is an ARGB int, so the leading 0x99 alpha makes the two-pixel divider partly
        // transparent.
        listCat.setDivider(new ColorDrawable(0x9900ffff));
        listCat.setDividerHeight(2);
        // Must run before filllist, which reads the request URL through App.getAct().
        App.setAct(this);
        filllist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category, menu);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, Category_order.class);
        // position is the row index in catNames, so the id at the same index in catIds is sent;
        // Category_order reads it back with getInt("id_cat").
        i.putExtra("id_cat", catIds.get(position));
        startActivity(i);
    }

    private void filllist(){
        // The list stays hidden and the progress bar stays shown until one of the two callbacks
        // below swaps them back.
        listCat.setVisibility(View.GONE);
        pbCat.setVisibility(View.VISIBLE);
        Preferencedb dp = new Preferencedb();
        String xemail = dp.getSEMAIL();
        Map<String, String> params = new HashMap<>();
        params.put("xemail", xemail);
        params.put("status", "N");
        String url = App.getAct().getString(R.string.link_getcat);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode root = mapper.readTree(response);
                    // path never returns null: a missing hslcode becomes a missing node and
                    // asInt(0) gives 0, so the list is left as it was; a textual "200" also parses
                    // to 200.
                    int code = root.path("hslcode").asInt(0);
                    if(code == 200)
                    {
                        catNames.clear();
                        // elements() over a missing or non-array hsl yields nothing, which leaves
                        // the list empty after the clear.
                        Iterator<JsonNode> it = root.path("hsl").elements();
                        while (it.hasNext()){
                            JsonNode node = it.next();
                            Map<String, Object> catmap = Helper_Json.parseJSON(node.toString());
                            catNames.add((String) catmap.get("hsl_cat"));
                            // hsl_code arrives as a string and is parsed to an int, e.g. "12"
                            // becomes 12.
                            catIds.add(Integer.parseInt((String) catmap.get("hsl_code")));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    App.errorNoConnection(new ParseError(e));
                }finally {
                    listCat.setVisibility(View.VISIBLE);
                    pbCat.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.errorNoConnection(error);
                listCat.setVisibility(View.VISIBLE);
                pbCat.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Volley sends these pairs as the form-encoded POST body.
                return params;
            }
        };
        // Sets a sixty-second timeout with Volley's default single retry and backoff multiplier of
        // 1, so the retry waits up to 60000 + 60000 × 1 = 120000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequestQueue(sr);
    }
}
