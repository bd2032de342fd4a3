/*
 * Binds a list of add_barang items to rows of the list_barang layout, showing each part's name,
 * its price in rupiah with thousands grouping, and its discount as a percentage; the list given at
 * construction is only read by index, never changed.
 */
package com.eldatec.bambi_app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.model.add_barang;

import java.text.DecimalFormat;
import java.util.List;

public class Add_barang_adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<add_barang> addOrder;

    /**
     * Leaves addOrder null; only the list constructor gives getCount and getView something to
     * read.
     */
    public Add_barang_adapter(){}

    public Add_barang_adapter(List<add_barang> addOrder) {
        this.addOrder = addOrder;
        Log.e("Add_barang_adapter",String.valueOf(this.addOrder.size()));

    }

    @Override
    public int getCount() {
        return addOrder.size();
    }



    public Object getItem(int location) {
        return addOrder.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once from the activity returned by App.getAct() and reused for
        // every later row.
        if (inflater == null)
            inflater = (LayoutInflater) App.getAct()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view already holds list_barang, so only a null view is inflated; all three
        // fields are overwritten below, so no old row's values remain.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_barang, null);

        TextView partName = convertView.findViewById(R.id.partname);
        TextView partPrice = convertView.findViewById(R.id.partprice);
        TextView partDisc = convertView.findViewById(R.id.partdisc);


        add_barang m = addOrder.get(position);
        // No fraction digits in the pattern, so a price of 1234567 shows as " Rp. 1,234,567", with
        // the default locale's grouping separator.
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");

        partName.setText(m.getPartname());

        partPrice.setText(" Rp. " +formatter.format(m.getHarga()));
        // The discount is printed as its raw value plus a percent sign, e.g. 10 becomes " 10%".
        partDisc.setText(" "+String.valueOf(m.getDisc())+"%");

        return convertView;
    }



}
