/*
 * Shows the items of an order being confirmed in the order_detil layout, with plus and minus
 * buttons on each row. Each tap updates the item's qty and line total and moves totalHarga by one
 * unit price. The new total is passed to App.setRetotal and shown in the TextView given at
 * construction. No record is kept of which rows changed; the edits live only in the add_barang
 * objects and totalHarga.
 */
package com.eldatec.bambi_app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.model.add_barang;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class list_confirm_adapter  extends BaseAdapter {

    private LayoutInflater inflater;
    private List<add_barang> addOrder ;
    private TextView tv;
    private double totalHarga =0;


    /**
     * Leaves addOrder and tv null; only the other constructors make the adapter usable.
     */
    public list_confirm_adapter() {}

    public list_confirm_adapter(List<add_barang> addOrder, TextView tvm) {
        this.addOrder = addOrder;
        this.tv = tvm;
        Log.e("addOrder size", String.valueOf(this.addOrder.size()));
        // The total is taken from App rather than summed from addOrder, and it is shown at once.
        totalHarga = App.getRetotal();
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
        tv.setText(" Rp. " + formatter.format(App.getRetotal()));

    }

    /**
     * Same as the two-argument constructor; savedOrder is accepted but not used.
     */
    public list_confirm_adapter(List<add_barang> addOrder, TextView tvm, List<Map<String,String>> savedOrder) {
        this.addOrder = addOrder;
        this.tv = tvm;
        totalHarga = App.getRetotal();
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
        tv.setText(" Rp. " + formatter.format(App.getRetotal()));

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

        if (inflater == null)
            inflater = (LayoutInflater) App.getAct()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a null view is inflated; every field and both listeners are set again below for the
        // current row.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.order_detil, null);

        TextView deskripsi = convertView.findViewById(R.id.dpart);
        TextView partname = convertView.findViewById(R.id.dname);
        TextView part_price = convertView.findViewById(R.id.dharga);
        TextView part_satuan = convertView.findViewById(R.id.dsat);
        TextView ed_dqty = convertView.findViewById(R.id.dqty);
        Button bmin = convertView.findViewById(R.id.btnmin);
        Button btam = convertView.findViewById(R.id.btntam);

        add_barang ldo = addOrder.get(position);

        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");

        deskripsi.setText(ldo.getPartid());
        partname.setText(ldo.getPartname());
        part_satuan.setText(ldo.getSatuan());
        part_price.setText(" Rp. "+formatter.format(ldo.getHarga()));
        // The quantity is read from the item, so a recycled view never shows another row's value.
        ed_dqty.setText(String.valueOf(ldo.getQty()));

        // Each listener captures this row's ldo and views, so taps always change the row currently
        // bound.
        bmin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // min button handle
                int qtyu = ldo.getQty() - 1;

                if (qtyu > 0) {

                    // For example, qty 2 at price 7500 gives qtyu 1, a line total of 7500, and
                    // totalHarga falls by 7500, since prev is always 1.
                    double totalprice = ldo.getHarga() * qtyu;
                    int prev = ldo.getQty() - qtyu;

                    totalHarga =totalHarga - prev * ldo.getHarga();

                    setEdTxt(qtyu, ed_dqty, ldo, part_price, totalprice);

                    setTtl(" Rp. " +formatter.format(totalHarga));
                    App.setRetotal(totalHarga);
                } else if(qtyu == 0){

                    double totalprice = ldo.getHarga();
                    totalHarga =totalHarga - totalprice;

                    setEdTxt(qtyu, ed_dqty, ldo, part_price, 0);

                    setTtl(" Rp. " +formatter.format(totalHarga));
                    App.setRetotal(totalHarga);


                }
            }
        });


        btam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // more button handle
                int qtyu = ldo.getQty() + 1;
                double totalprice = ldo.getHarga() * qtyu;
                //total harga
                totalHarga = totalHarga +ldo.getHarga();
                App.setRetotal(totalHarga);

                setEdTxt(qtyu,ed_dqty,ldo, part_price, totalprice);
                setTtl(" Rp. " +formatter.format(totalHarga));
            }
        });

        return convertView;
    }


    /**
     * Writes the quantity and line total into the item itself and shows the quantity.
     */
    private void setEdTxt(int qtyu, TextView et, add_barang ldo, TextView tv, double totalprice){
        ldo.setQty(qtyu);
        ldo.setHargatotal(totalprice);

        et.setText(String.valueOf(ldo.getQty()));

    }

    private void setTtl(String hsl){

        tv.setText(hsl);

    }

    /**
     * Equals App.getRetotal() at construction plus or minus one unit price for each tap since
     * then.
     */
    public double getTotal(){
        return totalHarga;
    }



}
