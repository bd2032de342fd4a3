/*
 * Read-only list of order_barang lines shown in the list_order layout, with name, unit price,
 * quantity, discount and line amount. The price, discount and amount use rupiah grouping, and the
 * rows have no listeners.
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
import com.eldatec.bambi_app.model.order_barang;

import java.text.DecimalFormat;
import java.util.List;

public class List_order_detail_adapter  extends BaseAdapter {

	private LayoutInflater inflater;
	private List<order_barang> listOrder;

	/**
	 * Leaves listOrder null, so only the list constructor gives getCount and getView something to
	 * read.
	 */
	public List_order_detail_adapter(){}

	public List_order_detail_adapter(List<order_barang> lo) {
		listOrder = lo;
	}

	public int getCount() {
		return listOrder.size();
	}

	public Object getItem(int location) {
		return listOrder.get(location);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once from the activity returned by App.getAct() and reused.
		if (inflater == null)
			inflater = (LayoutInflater) App.getAct()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_order, null);

		TextView or_nama = convertView.findViewById(R.id.or_nama);
		TextView or_harga = convertView.findViewById(R.id.or_harga);
		TextView or_qty = convertView.findViewById(R.id.or_qty);
		TextView or_disc = convertView.findViewById(R.id.or_disc);
		TextView or_amount = convertView.findViewById(R.id.or_amount);

		order_barang ordo = listOrder.get(position);

		// No fraction digits, so an amount of 2500 shows as " Rp. 2,500", and fractional values
		// are rounded away.
		DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");

		or_nama.setText(" "+ordo.getPartname());
		or_harga.setText(" Rp. " + formatter.format(ordo.getPrice()));
		or_qty.setText(" " + String.valueOf(ordo.getQty()));
		// Here the discount is shown as a money amount, not as a percentage.
		or_disc.setText(" Rp. " +formatter.format(ordo.getDisc()));
		or_amount.setText(" Rp. " +formatter.format(ordo.getDamount()));

		return convertView;
	}
	
	
	

}
