package com.eldatec.bambi_app.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldatec.bambi_app.App;
import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.adapter.List_order_detail_adapter;
import com.eldatec.bambi_app.model.Order_db;
import com.eldatec.bambi_app.model.add_barang;
import com.eldatec.bambi_app.model.order_barang;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the order lines in memory; barangid holds part ids at the same indexes as listbarang, and
 * ttlamount is their running total of damount.
 */
public class Order_detil extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Button varbtndetail;
	private Button varbtnnext;
	private ListView varolistv;
	private List<order_barang> listbarang = new ArrayList<order_barang>();
	private TextView vardtotal;
	private List<String> barangid = new ArrayList<>();
	private List_order_detail_adapter adapter;
	private final int ADD_AMOUNT = 1;
	private final int SUB_AMOUNT = 0; 
	private final int RECODE = 7;
	private double ttlamount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detil);
		
		varbtndetail = findViewById(R.id.btn_detail);
		varbtnnext = findViewById(R.id.btn_next);
		varolistv = findViewById(R.id.o_listv);
		varbtndetail.setOnClickListener(this);
		varbtnnext.setOnClickListener(this);
		vardtotal = findViewById(R.id.dtotal);
		
		adapter = new List_order_detail_adapter(listbarang);
		varolistv.setAdapter(adapter);
		varolistv.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.order_detil, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v==varbtndetail){
			// Pilih_barang must return RESULT_OK with "data_brg" and "jml_brg" extras for a line
			// to be added.
			startActivityForResult(new Intent(this,Pilih_barang.class), RECODE);
		}else{
			Order_db ob = new Order_db(this);
			
			ContentValues contentValues = new ContentValues();
			// The header row is created blank and filled in later by Order_header; its id links
			// the detail rows to it.
			contentValues.put("cnama", "");
			contentValues.put("alamat", "");
			contentValues.put("sodate", "");
			contentValues.put("shipdate", "");
			contentValues.put("duedate", "");
			
			long idheader = ob.insert(contentValues);
			
			// Only a positive row id counts as success; on any failure the screen stays put with
			// no message.
			if(idheader > 0){
				if(ob.dinsert_batch(listbarang, idheader)){
					App.setId_header((int) idheader);
					startActivity(new Intent(this,Confirm_order.class));
					finish();
				}
			}
			
		}

	}
	
	@Override
	public void onActivityResult(int requestcode,int resultcode,Intent data){
		super.onActivityResult(requestcode, resultcode, data);
		if(requestcode == RECODE && resultcode == RESULT_OK){
			add_barang brg = data.getParcelableExtra("data_brg");
			int qty = data.getIntExtra("jml_brg", 0);
			// Example: qty 3 at price 10000 with disc 10 gives fprice 30000, disc 3000, damount
			// 27000.
			double fprice = qty * brg.getHarga();
			double disc = fprice * brg.getDisc() / 100;
			double damount = fprice - disc;
		
			// A repeat part id merges into the existing line instead of adding a row, which keeps
			// the two lists the same length.
			if(!barangid.contains(brg.getPartid())){
				order_barang ob = new order_barang();
				
				ob.setPartid(brg.getPartid());
				ob.setPartname(brg.getPartname());
				ob.setPrice(brg.getHarga());
				ob.setDisc_ori(brg.getDisc());
				ob.setQty(qty);
				ob.setDisc(disc);
				ob.setDamount(damount);
				barangid.add(brg.getPartid());
				listbarang.add(ob);
				
			}else{
				// Merged lines add the new disc and damount to the old ones; this assumes price
				// and discount percent did not change between picks.
				order_barang ob = listbarang.get(barangid.indexOf(brg.getPartid()));
				ob.setQty(ob.getQty()+qty);
				ob.setDisc(ob.getDisc()+disc);
				ob.setDamount(ob.getDamount()+damount);
			}
			settottalamount(damount,ADD_AMOUNT);
			Log.e("qty", String.valueOf(qty));
			Log.e("disc", String.valueOf(disc));
			Log.e("amount", String.valueOf(damount));

			adapter.notifyDataSetChanged();
		}else if(requestcode == RECODE && resultcode == RESULT_CANCELED){
			Toast.makeText(this, "User Cancel", Toast.LENGTH_LONG).show();
			Log.e("on result", "cancel");
		}
	}
	/*
	 * 
	 * 
		 * @param amount = damount(nilai total dari amount)(double)
		 * value = Indikator untuk operasi +/- (int)
		 */
		private void settottalamount(double amount,int value){
			// Any value other than ADD_AMOUNT, including SUB_AMOUNT, subtracts.
			if(value == ADD_AMOUNT){ //ADD_AMOUNT jika penjumlahan
				ttlamount +=amount;
			}else{//value selain ADD_AMOUNT operasi pengurangan
				ttlamount-=amount;
			}
			// No decimal places are kept, so fractions are rounded for display only: 27000.5 shows
			// as "27,000" or "27,001" depending on rounding, while ttlamount keeps the exact
			// value.
			DecimalFormat df = new DecimalFormat("###,###,###,###,###");
			vardtotal.setText(" Rp. " + df.format(ttlamount));
		}
		/* MUNCULKAN DIALOG*/
		private void createdialog(final int pos){
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialogedit);
			dialog.setTitle("Edit Jumlah Barang");
			Button btnEdit = dialog.findViewById(R.id.btn_edite);
			Button btnCancel = dialog.findViewById(R.id.btn_editcan);
			Button btnDelete = dialog.findViewById(R.id.btn_editdel);
			final EditText qtydialog = dialog.findViewById(R.id.jmledit);
			final order_barang ob = listbarang.get(pos);
			qtydialog.setText(String.valueOf(ob.getQty()));
			qtydialog.selectAll();
			
			btnEdit.setOnClickListener(new View.OnClickListener() {
				
				//Script ini untuk untuk set amount,disc,qty,totaldamount
				//yang akan disimpan karena di edit
				@Override
				public void onClick(View v) {
					boolean ready=false;
					String qstring = qtydialog.getText().toString();
					if(TextUtils.isEmpty(qstring) == false){
						// Input too long for an int is refused like zero or negative values.
						int qty;
						try {
							qty = Integer.parseInt(qstring);
						} catch (NumberFormatException e) {
							qty = 0;
						}
						if(qty>0){
							ready = true;
							// The line's old amount is taken out first and the recomputed one
							// added back, so the total stays equal to the sum of the lines.
							ttlamount -= ob.getDamount();
							double ftotal = qty * ob.getPrice();
							double disc = ftotal * ob.getDisc_ori() / 100;
							double damount = ftotal - disc;
							ob.setQty(qty);
							ob.setDisc(disc);
							ob.setDamount(damount);
							settottalamount(damount, ADD_AMOUNT);
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}
					if(!ready){ //jika ready false
						qtydialog.setError("Isikan Jumlah Dengan Benar");
					}
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			btnDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The amount is subtracted before the line is removed, because pos is read
					// from the list.
					settottalamount(listbarang.get(pos).getDamount(),SUB_AMOUNT);
					listbarang.remove(pos);
					// barangid runs parallel to listbarang
					barangid.remove(pos);
					adapter.notifyDataSetChanged();
				}
			});
			dialog.show();
		}
		/*
		 * Action Listener Untuk List View Pilihan Barang
		 * @param -> AdapterView<?> parent
		 * @param -> View v yaitu View Result
		 * @param -> int pos yaitu position dari Adapter
		 * @param -> long id yaitu id dari Adapter
		 * @Return -> implement from OnItemclickListener
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			createdialog(pos);		
		}
		/**
		 * class untuk mengatasi jika sudah loncat ke background
		 */
		@Override
		protected void onResume() {
			super.onResume();
			App.setAct(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			App.clearReferences(this); 
		}
}
