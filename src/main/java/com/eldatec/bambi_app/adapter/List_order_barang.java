/*
 * Tracks edits to a saved order in three lists. shadowOrder holds rows seeded from savedOrder or
 * raised from zero, itemId holds the saved partIds, and updatenol holds saved partIds brought to
 * zero. getView seeds a saved row's quantity from its dqty value. The plus and minus listeners
 * then move the row quantity, totalHarga, App.setRetotal and the total TextView together.
 * getInsert and getUpdate split shadowOrder by whether a partId is in itemId.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edit adapter for an existing order. savedOrder holds the rows already saved; plus/minus taps change
 * quantities and the running total, and the caller reads the result through getInsert, getUpdate
 * and getDelete.
 */
public class List_order_barang extends BaseAdapter {

private LayoutInflater inflater;
private List<add_barang> addOrder;
/**
 * Rows to send back: saved rows once seeded, and new rows raised from 0 to 1; a row leaves it when
 * taken to zero.
 */
private List<add_barang> shadowOrder = new ArrayList<>();
private TextView tv;
/**
 * Each map must carry "partId" and "dqty" keys, and dqty must parse as an int.
 */
private List<Map<String,String>> savedOrder = null;
private List<String> itemId = new ArrayList<>();
/**
 * Saved partIds whose quantity was taken to zero; getDelete returns this list.
 */
private List<String> updatenol = new ArrayList<>();

/**
 * Starts from App.getRetotal() and moves by exactly one unit price per tap, so it must already
 * match the rows when the adapter is built.
 */
private double totalHarga = 0;

    public List_order_barang(){}

public List_order_barang(List<add_barang> addOrder, TextView tvm, List<Map<String,String>> savedOrder) {
        this.addOrder = addOrder;
        this.tv = tvm;
        this.savedOrder = savedOrder;
        totalHarga = App.getRetotal();
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
        if(savedOrder != null && savedOrder.size() > 0) {
        Log.e("savedOrder size ", String.valueOf(savedOrder.size()));
        for (Map<String, String> stat : savedOrder) {
        // itemId keeps the same order as savedOrder, so an index into one is valid for the other.
        itemId.add(stat.get("partId"));
        }
        }
        tv.setText(" Rp. " + formatter.format(App.getRetotal()));

            Log.e("item id size ", String.valueOf(itemId.size()));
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
        if (convertView == null)
        convertView = inflater.inflate(R.layout.order_detil, null);

        TextView deskripsi = convertView.findViewById(R.id.dpart);
        TextView partname = convertView.findViewById(R.id.dname);
        TextView part_price = convertView.findViewById(R.id.dharga);
        TextView part_disco = convertView.findViewById(R.id.ddisco);
        TextView part_satuan = convertView.findViewById(R.id.dsat);
        TextView ed_dqty = convertView.findViewById(R.id.dqty);
        Button bmin = convertView.findViewById(R.id.btnmin);
        Button btam = convertView.findViewById(R.id.btntam);

        add_barang ldo = addOrder.get(position);
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
        Log.e("item id contains ", String.valueOf(itemId.contains(ldo.getPartid())));
        // qty awal diambil dari savedOrder untuk part yang sudah ada di order
        // Only on the row's first bind: a row bound again keeps the quantity the user gave it.
        if (itemId.size() > 0) {
            if(itemId.contains(ldo.getPartid()))
            {
                int index = itemId.indexOf(ldo.getPartid());
                Log.e("index ", String.valueOf(index));
                // index > -1 always holds after contains. A saved row the user took to zero is out
                // of shadowOrder, so without the updatenol check it would be reseeded with its
                // saved dqty.
                if (index > -1 && !shadowOrder.contains(ldo) && !updatenol.contains(ldo.getPartid())) {
                    // parseInt throws NumberFormatException if dqty is missing or not numeric.
                    ldo.setQty(Integer.parseInt(savedOrder.get(index).get("dqty")));
                    shadowOrder.add(ldo);
                    Log.e("qty ",savedOrder.get(index).get("dqty"));

                }
                }

            }
        // Quantity comes from the row itself, so a recycled view does not show another row's.
        ed_dqty.setText(String.valueOf(ldo.getQty()));


         deskripsi.setText(ldo.getPartid());
        partname.setText(ldo.getPartname());
        part_satuan.setText(ldo.getSatuan());
        part_price.setText(" Rp. "+formatter.format(ldo.getHarga()));


        // Listeners are set again on every bind and capture this row's ldo and views, so a
        // recycled view's buttons act on the row now shown.
        bmin.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
        // min button handle
        int qtyu = ldo.getQty() - 1;

        if (qtyu > 0) {

        double totalprice = ldo.getHarga() * qtyu;
        // prev is always 1. For example, qty 3 at price 5000 gives qtyu 2, a line total of 10000,
        // and totalHarga drops by 5000.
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
            shadowOrder.remove(ldo);
            if(itemId.contains(ldo.getPartid()))
            {
              // Only parts from savedOrder are recorded for deletion; a new row taken to zero just
              // leaves shadowOrder.
              updatenol.add(ldo.getPartid());
            }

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
        // Only the step from 0 to 1 adds the row to shadowOrder. A saved part coming back from
        // zero leaves updatenol, so it reappears in getUpdate instead of getDelete.
        if(qtyu == 1)
        {
            shadowOrder.add(ldo);
            if(updatenol.contains(ldo.getPartid()))
            {
                updatenol.remove(ldo.getPartid());
            }
        }
        setEdTxt(qtyu,ed_dqty,ldo, part_price, totalprice);
        setTtl(" Rp. " +formatter.format(totalHarga));
        }
        });

        return convertView;
        }


/**
 * Stores the new quantity and line total on the item itself and shows the quantity.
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
 * New parts: shadowOrder rows whose partId is not in itemId, or every row when no saved order was
 * given.
 */
public List<add_barang> getInsert(){

    List<add_barang> insertAddorder = new ArrayList<>();
    for (add_barang add : shadowOrder){
    String IDpart = add.getPartid();
    if(itemId.size() < 1 || (itemId.size() > 0 && !itemId.contains(IDpart)))
    {
     //add order yang getPartid nya tidak ada di itemId
    insertAddorder.add(add);
    }}
    Log.e("size shadowOrder insert ", String.valueOf(shadowOrder.size()));
    Log.e("size hsl insert ", String.valueOf(insertAddorder.size()));
    return insertAddorder;
}

/**
 * The rest of shadowOrder: rows whose partId is among the saved ones; always empty when itemId is
 * empty.
 */
public List<add_barang> getUpdate(){

    List<add_barang> updateAddorder = new ArrayList<>();
    for (add_barang add : shadowOrder){
    String IDpart = add.getPartid();
    if(itemId.size() > 0 && itemId.contains(IDpart))
    {
    //add order yang getPartid nya ada di itemId
    updateAddorder.add(add);
    }}
    Log.e("size shadowOrder update ", String.valueOf(shadowOrder.size()));
    Log.e("size hsl update ", String.valueOf(updateAddorder.size()));
    return updateAddorder;
}

public double getTotal(){
        return totalHarga;
        }

/**
 * Returns the live list, so later taps still change what the caller holds.
 */
public List<String> getDelete(){
    return updatenol;
}
}
