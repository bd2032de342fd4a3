/*
 * Lets the user pick quantities of parts in one category and saves the choices as a local order of
 * one header row plus detail rows. onCreate reads the category id from the intent. Each onResume
 * rebuilds the adapter, seeding it with that category's saved rows when App already holds a header
 * id, then reloads the part list by POST. review and onBackPressed write the adapter's total and
 * its pending inserts, updates and deletes to orderDb: they update the existing header, or insert
 * a new one and record its id in App. review moves on to Confirm_order only when the stored total
 * is above zero.
 */
package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.eldatec.bambi_app.adapter.List_order_barang;
import com.eldatec.bambi_app.helper.Helper_Json;
import com.eldatec.bambi_app.model.Order_db;
import com.eldatec.bambi_app.model.Preferencedb;
import com.eldatec.bambi_app.model.add_barang;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Category_order extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listOrder;
    private TextView totalBeli;
    private Button btnReview;
    private List_order_barang adapter;
    /**
     * Each new adapter in onResume receives this list by reference, so the server reply fills it
     * in place and notifyDataSetChanged redraws the list.
     */
    private List<add_barang> partList = new ArrayList<add_barang>();
    private int hasil, id_header;
    private ProgressBar pbOrder;
    private Order_db orderDb;

    /**
     * Stays null until a header exists; from then on onResume loads this category's saved rows
     * into it and hands them to the adapter.
     */
    private List<Map<String, String>> savedOrder = null;

    private int top = 0;

    private int idCat;
    /**
     * filllist, which onResume always calls, fills this from Preferencedb, so it holds the address
     * before either save path writes it as the header's cnama.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_order);
        listOrder = findViewById(R.id.list_order);
        totalBeli = findViewById(R.id.Totalbeli);
        btnReview = findViewById(R.id.btn_review);
        pbOrder = findViewById(R.id.pb_order);
        listOrder.setOnItemClickListener(this);
        btnReview.setOnClickListener(this);
        orderDb = new Order_db(this);
        // Requires the id_cat int extra that Category puts; getExtras() returns null when the
        // intent carries no extras at all.
        idCat = getIntent().getExtras().getInt("id_cat");
        App.setAct(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category_order, menu);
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

    private void filllist(final String idcat){
        listOrder.setVisibility(View.GONE);
        pbOrder.setVisibility(View.VISIBLE);
        Preferencedb dp = new Preferencedb();
        // Stored in the field rather than a local so the later header insert can reuse it.
        email = dp.getSEMAIL();
        Map<String, String> params = new HashMap<>();
        params.put("xemail", email);
        params.put("id_cat", idcat);
        String url = App.getAct().getString(R.string.link_getpart);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ObjectMapper mapper = new ObjectMapper();
                try{
                    JsonNode root = mapper.readTree(response);
                    // A missing hslcode reads as 0, so only an explicit 200 replaces the part
                    // list.
                    int code = root.path("hslcode").asInt(0);
                    if(code == 200){
                        partList.clear();
                        Iterator<JsonNode> it = root.path("hsl").elements();
                        while (it.hasNext()){
                            JsonNode node = it.next();
                            // Each element of hsl is turned back into a JSON string and mapped
                            // onto a fresh add_barang by the helper.
                            add_barang bar = (add_barang) Helper_Json.parseJSONtoObj(node.toString(), new add_barang());
                            partList.add(bar);
                        }
                        // adapter is the instance created in onResume just before this request was
                        // queued.
                        adapter.notifyDataSetChanged();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    App.errorNoConnection(new ParseError(e));
                }finally {
                    listOrder.setVisibility(View.VISIBLE);
                    pbOrder.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.errorNoConnection(error);
                listOrder.setVisibility(View.VISIBLE);
                pbOrder.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Gives a 60 s first timeout with Volley's default single retry and backoff of 1, so the
        // retry gets 120 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequestQueue(sr);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Saves the adapter's pending changes, then continues to Confirm_order if the total is
     * positive; a nonzero App header id means a header row already exists and is updated in place.
     */
    private void review(){
        Log.e("id header", String.valueOf(App.getId_header()));
       if(App.getId_header() != 0){
           ContentValues value = new ContentValues();
           // The same total is also kept in App, and the check after the branches reads it from
           // there.
           value.put("rtotal", adapter.getTotal());
           App.setRetotal(adapter.getTotal());
           // The update matches the header's hcode; a result of 0 or less only logs, and the
           // detail writes still go ahead.
           long up = orderDb.update(value, "hcode = ?", new String[]{String.valueOf(App.getId_header())});
           if(up <= 0)
               Log.e("update header", "false");
           List<add_barang> up_list = adapter.getUpdate();
           List<add_barang> ins_list = adapter.getInsert();
           List<String> del_list = adapter.getDelete();
           Log.e("size update", String.valueOf(up_list.size()));
           Log.e("size insert", String.valueOf(ins_list.size()));

           // Deletes run first, each passing a partId-only where-clause to orderDb.delete.
           for(String part : del_list){
               long pup = orderDb.delete("partId = ?", new String[]{part});
               if(pup <= 0)
                   Log.e("del", "false");
           }

           // For parts already saved, only the quantity is rewritten, matched by partId.
           for(add_barang part : up_list){
               ContentValues dvalue = new ContentValues();
               dvalue.put("dqty", part.getQty());
               long dup = orderDb.dupdate(dvalue, "partId = ?", new String[]{part.getPartid()});
               if(dup <= 0)
                   Log.e("update detail", "false");
           }

           // New parts get full detail rows, linked to the current header through hcode and tagged
           // with this screen's category id.
           for(add_barang part : ins_list){
               ContentValues dvalue = new ContentValues();
               dvalue.put("hcode", App.getId_header());
               dvalue.put("partId", part.getPartid());
               dvalue.put("partName", part.getPartname());
               dvalue.put("dqty", part.getQty());
               dvalue.put("id_cat", idCat);
               dvalue.put("dharga", part.getHarga());
               dvalue.put("disc", part.getDisc());
               dvalue.put("satuan", part.getSatuan());
               orderDb.dinsert(dvalue);
           }
       }else if(App.getId_header() == 0){
           ContentValues value = new ContentValues();
           value.put("cnama", email);
           value.put("rtotal", adapter.getTotal());
          // A value above 0 is taken as the new header's row id; anything else skips the detail
          // inserts.
          long ups = orderDb.insert(value);
           if(ups > 0){
               App.setRetotal(adapter.getTotal());
               // The long row id becomes an int through its decimal text, e.g. 7L gives "7" and
               // then 7, and is stored in App so later saves update this header.
               int id = Integer.parseInt(String.valueOf(ups));
               App.setId_header(id);
               // With a brand-new header every chosen part is an insert, so only getInsert is
               // written.
               List<add_barang> ups_list = adapter.getInsert();
               Log.e("size insert", String.valueOf(ups_list.size()));
               for(add_barang part : ups_list){
                   ContentValues value2 = new ContentValues();
                   value2.put("hcode", id);
                   value2.put("partId", part.getPartid());
                   value2.put("partName", part.getPartname());
                   value2.put("dqty", part.getQty());
                   value2.put("id_cat", idCat);
                   value2.put("dharga", part.getHarga());
                   value2.put("disc", part.getDisc());
                   value2.put("satuan", part.getSatuan());
                   orderDb.dinsert(value2);
               }
           }else
           {
               Log.e("insert header", "false");
           }
    } else {
           Log.e("all", "false");
       }
        // Reads App's stored total, not the adapter; at 0.0 the user stays here and sees the toast
        // instead.
        if(App.getRetotal() > 0.0) {
            startActivity(new Intent(this, Confirm_order.class));
            // finish keeps this screen off the back stack below Confirm_order.
            finish();
        } else{
            Toast.makeText(this, "Silahkan Input Order Anda", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        if(v == btnReview){
            review();
        }
    }


    /**
     * Does the same save as review without the total check, so leaving by Back also keeps pending
     * changes, even with a zero total.
     */
    @Override
    public void onBackPressed() {
        // The default onBackPressed finishes the activity, but the save below still runs within
        // this call.
        super.onBackPressed();

       if(App.getId_header() != 0){
           ContentValues value = new ContentValues();
           value.put("rtotal", adapter.getTotal());
           App.setRetotal(adapter.getTotal());
          // Unlike review, this path does not check the results of the writes.
          orderDb.update(value, "hcode = ?", new String[]{String.valueOf(App.getId_header())});
           List<add_barang> up_list = adapter.getUpdate();
           List<add_barang> ins_list = adapter.getInsert();
           List<String> del_list = adapter.getDelete();
           Log.e("size update", String.valueOf(up_list.size()));
           Log.e("size insert", String.valueOf(ins_list.size()));

           for(String part : del_list){
              orderDb.delete("partId = ?", new String[]{part});
           }

           for(add_barang part : up_list){
               ContentValues dvalue = new ContentValues();
               dvalue.put("dqty", part.getQty());
              orderDb.dupdate(dvalue, "partId = ?", new String[]{part.getPartid()});
           }

           for(add_barang part : ins_list){
               ContentValues dvalue = new ContentValues();
               dvalue.put("hcode", App.getId_header());
               dvalue.put("partId", part.getPartid());
               dvalue.put("partName", part.getPartname());
               dvalue.put("dqty", part.getQty());
               dvalue.put("id_cat", idCat);
               dvalue.put("dharga", part.getHarga());
               dvalue.put("disc", part.getDisc());
               dvalue.put("satuan", part.getSatuan());
               orderDb.dinsert(dvalue);
           }
       }else if(App.getId_header() == 0){
           ContentValues value = new ContentValues();
           value.put("cnama", email);
           value.put("rtotal", adapter.getTotal());
           // As in review, a positive return is taken as the new header id and recorded in App.
           long ups = orderDb.insert(value);
           if(ups > 0){
               App.setRetotal(adapter.getTotal());
               int id = Integer.parseInt(String.valueOf(ups));
               App.setId_header(id);
               List<add_barang> ups_list = adapter.getInsert();
               Log.e("size insert", String.valueOf(ups_list.size()));
               for(add_barang part : ups_list){
                   ContentValues value2 = new ContentValues();
                   value2.put("hcode", id);
                   value2.put("partId", part.getPartid());
                   value2.put("partName", part.getPartname());
                   value2.put("dqty", part.getQty());
                   value2.put("id_cat", idCat);
                   value2.put("dharga", part.getHarga());
                   value2.put("disc", part.getDisc());
                   value2.put("satuan", part.getSatuan());
                   orderDb.dinsert(value2);
               }
           }
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved rows load only when a header id is set; otherwise savedOrder keeps its previous
        // value, which is null on first show.
        if(App.getId_header()!= 0){
            savedOrder = orderDb.getdshow(String.valueOf(idCat));
        }
        // Builds a new adapter on every resume from the current partList, the total TextView and
        // savedOrder, so rows saved by review or onBackPressed come back from orderDb.
        adapter = new List_order_barang(partList, totalBeli, savedOrder);
        listOrder.setAdapter(adapter);
        // The fetch starts after the adapter is attached, because the reply callback notifies that
        // adapter.
        filllist(String.valueOf(idCat));
    }
}
