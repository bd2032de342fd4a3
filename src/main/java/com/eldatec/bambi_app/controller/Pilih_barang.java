/*
 * Loads a product list from the server and returns the product the user picks, together with a
 * quantity, to the activity that opened this screen. filllist sends a POST with the saved email
 * and a search word. On a successful reply it refills listbarang, which backs the ListView
 * adapter. A first load runs with an empty word, and the search button repeats it with the text in
 * the autocomplete field. Tapping a row opens a quantity dialog, and a positive whole number ends
 * the screen with RESULT_OK. The activity registers itself with App on create and resume and
 * clears itself on pause, because filllist reads its URL through App.getAct().
 */
package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.adapter.Add_barang_adapter;
import com.eldatec.bambi_app.adapter.Autocomplete_adapter;
import com.eldatec.bambi_app.helper.Helper_Json;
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

public class Pilih_barang extends Activity implements OnItemClickListener,
        OnClickListener {
    private AutoCompleteTextView varcomplete;
    private ListView varlistbar;
    private ImageButton varcari;
    private ProgressBar varloading;
    private Autocomplete_adapter adapter2;
    private Add_barang_adapter adapter;
    /**
     * Rows shown by the list; filllist clears and refills this same instance so the adapter keeps
     * its reference, and a ListView position is used directly as an index into it.
     */
    private List<add_barang> listbarang = new ArrayList<>();
    private List<String> listbarang2 = new ArrayList<>(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_barang);

        varlistbar = findViewById(R.id.listViewbarang2);
        varcomplete = findViewById(R.id.autolistbar);

        adapter = new Add_barang_adapter(listbarang);
        adapter2 = new Autocomplete_adapter(this,
                android.R.layout.simple_list_item_1, listbarang2);
        varcari = findViewById(R.id.btncari);
        varloading = findViewById(R.id.pb_plhbar);
        varlistbar.setAdapter(adapter);
        varlistbar.setOnItemClickListener(this);
        varcari.setOnClickListener(this);

        // A threshold of 1 makes suggestions appear after the first typed character.
        varcomplete.setThreshold(1);
        varcomplete.setAdapter(adapter2);

        varcomplete.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Copies the highlighted suggestion into the field, so the search button sends
                // that text as the search word.
                varcomplete.setText(listbarang2.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Has to run before filllist, which fetches the link string through App.getAct().
        App.setAct(this);
        // The first load sends an empty "xword" next to the saved email.
        filllist("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pilih_barang, menu);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches an index in listbarang, which createdialog uses to pick the
        // product.
        createdialog(position);
    }

    /**
     * Hides the list and shows the spinner until a callback restores them; params is final so the
     * anonymous request can return it from getParams.
     */
    private void filllist(String word) {
        varlistbar.setVisibility(View.GONE);
        varloading.setVisibility(View.VISIBLE);
        String semail = new Preferencedb().getSEMAIL();
        final Map<String, String> params = new HashMap<>();
        params.put("xemail", semail);
        params.put("xword", word);

        String url = App.getAct().getString(R.string.link_barang);
        Request<String> req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            JsonNode root = mapper.readTree(response);
                            // A missing or non-numeric "hslcode" becomes 0, and any code other
                            // than 200 leaves the current rows untouched; for example
                            // {"hslcode":404} changes nothing.
                            int code = root.path("hslcode").asInt(0);
                            if (code == 200) {
                                JsonNode node = root.path("hsl");
                                // Clearing only on a 200 reply means a failed search keeps the
                                // previous rows visible.
                                listbarang.clear();
                                Iterator<JsonNode> iterator = node.elements();
                                while (iterator.hasNext()) {
                                    JsonNode json = iterator.next();
                                    // Each array element is serialised back to text and mapped
                                    // onto a fresh add_barang.
                                    listbarang.add((add_barang) Helper_Json.parseJSONtoObj(
                                            json.toString(), new add_barang()));
                                }

                                adapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            App.errorNoConnection(new ParseError(e));
                        } finally {
                            varlistbar.setVisibility(View.VISIBLE);
                            varloading.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                App.errorNoConnection(error);

                varlistbar.setVisibility(View.VISIBLE);
                varloading.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Allows 60000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequestQueue(req);
    }

    @Override
    public void onClick(View view) {
        filllist(varcomplete.getText().toString());
    }

    /**
     * Builds a modal quantity dialog for the row at pos; Cancel only dismisses it, and the
     * activity stays open.
     */
    private void createdialog(final int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Order Jumlah Barang");

        Button dialogOk = dialog.findViewById(R.id.dialogok);
        Button dialogcan = dialog.findViewById(R.id.dialogcan);
        final EditText qtydialog = dialog.findViewById(R.id.qtydialog);

        dialogOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String jml = qtydialog.getText().toString();
                boolean error = false;
                if (!TextUtils.isEmpty(jml)) {
                    int jumlah;
                    try {
                        // Text such as "12" gives 12, while text like "abc" throws and falls back
                        // to 0.
                        jumlah = Integer.parseInt(jml);
                    } catch (NumberFormatException e) {
                        jumlah = 0;
                    }
                    // Zero, negative and too long quantities are rejected the same way as an
                    // empty field.
                    if (jumlah > 0) {
                        Intent dt = new Intent();
                        // add_barang is Parcelable, so it can travel in the result Intent.
                        dt.putExtra("data_brg", listbarang.get(pos));
                        dt.putExtra("jml_brg", jumlah);

                        // The caller reads the product under "data_brg" and the quantity under
                        // "jml_brg".
                        setResult(RESULT_OK, dt);
                        dialog.dismiss();
                        finish();
                    } else {
                        error = true;
                    }
                } else {
                    error = true;
                }
                // The dialog stays open with the error on the field, so the user can correct it
                // and press OK again.
                if (error) qtydialog.setError("Isikan Jumlah Dengan Benar");
            }
        });
        dialogcan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Tells the caller that no product was chosen.
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setAct(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with setAct in onResume, this keeps App pointing only at the activity in the
        // foreground.
        App.clearReferences(this);
    }
}
