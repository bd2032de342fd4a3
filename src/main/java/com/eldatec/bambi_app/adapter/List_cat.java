/*
 * Shows a list of category strings, one per row of the dcat layout, each text prefixed with a
 * space.
 */
package com.eldatec.bambi_app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;

import java.util.List;

public class List_cat extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> listcat;

    /**
     * Leaves listcat null, so getCount and getView need the list constructor.
     */
    public List_cat() {}

    public List_cat(List<String> lc) {
        listcat = lc;
    }

    public int getCount() {
        return listcat.size();
    }

    public Object getItem(int location) {
        // Returns the position itself, boxed as an Integer, rather than the category string at
        // that position.
        return location;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) App.getAct()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a null view is inflated; a recycled dcat row just has its text replaced.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.dcat, null);

        TextView dcat = convertView.findViewById(R.id.dcatname);

        String ca = listcat.get(position);

        dcat.setText(" "+ca);

        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
