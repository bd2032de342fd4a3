/*
 * Supplies part-name suggestions to an autocomplete view, with the list currently shown held in
 * varlist. Filtering with at least one character sends a POST carrying the stored email and the
 * lowercased text. The server's names later replace varlist from the network callback, and the
 * view is refreshed. An empty constraint brings back the list given at construction. getCount and
 * getItem read varlist rather than ArrayAdapter's own storage, so whichever list was assigned last
 * is what the view shows.
 */
package com.eldatec.bambi_app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.model.Preferencedb;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Autocomplete_adapter extends ArrayAdapter<String>  implements Filterable {
    /**
     * List currently displayed; replaced both by publishResults and by the request callback in
     * cariauto.
     */
    private ArrayList<String> varlist;
    /**
     * Same reference as the constructor list; handed back as the result whenever the constraint is
     * empty.
     */
    private ArrayList<String> mOriginalValues ;
    private Preferencedb dp;

    public Autocomplete_adapter(Context context, int textViewResourceId,
                                List<String> strs){
        super(context,textViewResourceId,strs );
        // Both casts require strs to be an ArrayList; any other List type throws
        // ClassCastException here.
        this.varlist =(ArrayList<String>) strs;
        this.mOriginalValues =(ArrayList<String>) strs;
    }

    public int getCount() {
        return varlist.size();
    }

    public String getItem(int position){
        return varlist.get(position);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result swaps varlist; an empty one just invalidates the view,
                // so varlist keeps whatever it held before.
                if (results != null && results.count > 0) {
                    varlist = (ArrayList<String>) results.values;
                    Log.e("getFilter2 ", String.valueOf(varlist.size()));
                    notifyDataSetChanged();
                }else{
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults FilterResults = new FilterResults();
                List<String> FilteredArrList;

                 // A single character is enough to start a network request, so each filtering pass
                 // with text sends its own POST.
                 if(constraint != null && constraint.length() >= 1) {
                    String filterString = constraint.toString().toLowerCase();
                        FilteredArrList = cariauto(filterString);

                   FilterResults.values = FilteredArrList;
                   FilterResults.count = FilteredArrList.size();
                   Log.e("getFilter barang", String.valueOf(FilteredArrList.size()));
                } else {
                    // add all objects
                    FilterResults.values = mOriginalValues;
                    FilterResults.count = mOriginalValues.size();
                    Log.e("getFilter mOriginalValues", String.valueOf(mOriginalValues.size()));
                }

                 return FilterResults;
            }
        };

    }

    /**
     * Sends the POST and returns the list at once. It is filled later in the Volley response
     * callback, after the filter has already published, so the callback hands the names to the
     * adapter itself.
     */
    private List<String> cariauto(String word) {

        // A new Preferencedb is made on every search, and its SEMAIL value is sent as the xemail
        // parameter.
        dp = new Preferencedb();

        String semail = dp.getSEMAIL();
        String link = App.getAct().getString(R.string.link_partname);
        Log.e("cariauto", word);
        Map<String, String> params = new HashMap<>();
        params.put("xemail", semail);
        params.put("xword", word);

        // Declared final so the response lambda can fill it; the filter and the callback end up
        // holding this same list object.
        final List<String> hasil= new ArrayList<>();
        StringRequest strReq = new StringRequest(
                Request.Method.POST, link, response -> {
            ObjectMapper objectMapper = new ObjectMapper();
            Log.e("cariauto2", response);
            try {
                JsonNode root = objectMapper.readTree(response);
                // A missing hslcode reads as 0, so only a 200 code fills the list; any other code
                // leaves varlist as it was.
                int hslcode = root.path("hslcode").asInt(0);

                if (hslcode == 200) {
                    Iterator<JsonNode> rootIterator = root.path("hsl").elements();
                    while (rootIterator.hasNext()) {
                        JsonNode jsonNode = rootIterator.next();

                        // An element with no scalar value contributes an empty string rather than
                        // being skipped.
                        String name = jsonNode.asText("");
                        hasil.add(name);
                        Log.e("cariauto3",name);
                        Log.e("cariauto4", String.valueOf(hasil.size()));
                    }
                    // Volley delivers responses on the main thread, so reassigning varlist and
                    // notifying here happens on the UI thread without another filter pass.
                    varlist = (ArrayList<String>) hasil;
                    notifyDataSetChanged();
                }
            } catch (IOException e) {
                // A parse failure only prints the stack trace; varlist and the view stay
                // unchanged.
                e.printStackTrace();
            }


        }, App::errorNoConnection){
            @Override
            protected Map<String, String> getParams() {
                // The map built above is sent as the POST form body.
                return params;
            }
        };

        // Each attempt may take up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.getInstance().addRequestQueue(strReq);

        return  hasil;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
}
