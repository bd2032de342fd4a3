/*
 * Main menu screen with six image tiles, each opening a different activity through onClick and one
 * private navigation helper per tile. Back press does not finish directly but asks for
 * confirmation in a dialog. OK there closes this activity and the ones below it through
 * finishAffinity, and Cancel only dismisses the dialog. The settings menu item is consumed without
 * any action.
 */
package com.eldatec.bambi_app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.eldatec.bambi_app.Lihat_News;
import com.eldatec.bambi_app.Lihat_Tagihan;
import com.eldatec.bambi_app.Lihat_history;
import com.eldatec.bambi_app.OrderWeb;
import com.eldatec.bambi_app.PromoWeb;
import com.eldatec.bambi_app.R;

public class Menu_utama extends Activity implements View.OnClickListener {
   
	
	/**
	 * These six tiles are bound in onCreate, and onClick tells them apart by object identity.
	 */
	private  ImageView varorder1;
	private ImageView varpoin;
	private ImageView varpromo;
	private ImageView varhisto;
	private ImageView varhuta;
	private ImageView varnews;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_utama);
		varorder1=findViewById(R.id.order1);
		varpoin=findViewById(R.id.iconpoin);
		varpromo=findViewById(R.id.promoku);
		varhisto=findViewById(R.id.histo);
		varhuta=findViewById(R.id.huta);
		varnews=findViewById(R.id.newsa);
		
		
		// All six tiles share this activity as their listener, so onClick must dispatch on the
		// clicked view.
		varorder1.setOnClickListener(this);
		varpoin.setOnClickListener(this);
		varpromo.setOnClickListener(this);
		varhisto.setOnClickListener(this);
		varhuta.setOnClickListener(this);
		varnews.setOnClickListener(this);
	}
    
	//FUNCTION PINDAH ACTIVITY
	private void keorder() {
		startActivity(new Intent(this,OrderWeb.class));
	}
	private void kepoin() {
		startActivity(new Intent(this,Lihatweb.class));
	}
	private void kepromo() {
		startActivity(new Intent(this,PromoWeb.class));
	}
	private void kehisto(){
		startActivity(new Intent(this,Lihat_history.class));
	}
	private void kehutang() {
		startActivity(new Intent(this,Lihat_Tagihan.class));
	}
	private void kenews() {
		startActivity(new Intent(this,Lihat_News.class));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_utama, menu);
		return true;
	}
	
	/**
	 * Kills the whole app process at once instead of finishing activities, so no further lifecycle
	 * callbacks run.
	 */
	public void quit(){
		android.os.Process.killProcess(android.os.Process.myPid());    //get  and kill the process
		   System.exit(0);   //terminate program
		  
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Returning true consumes the settings item, so the framework does nothing further with
		// it.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Listener Onclick
	@Override
	public void onClick(View v) {
		// A view that matches none of the six tiles falls through with no action.
		if(v==varorder1){
			keorder();
		}else if (v==varpoin) {
			kepoin();
		}else if (v==varpromo) {
			kepromo();
		}else if (v==varhisto) {
			kehisto();
		}else if (v==varhuta) {
			kehutang();
		}else if (v==varnews) {
			kenews();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so leaving this screen always goes through the
		// confirmation dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage("Apakah Anda yakin ingin keluar Aplikasi BAMBI Mobile?").setTitle("Alert");
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// finishAffinity exists only from API 16, and this annotation silences the lint
			// warning for lower minimum SDK levels.
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// finishAffinity also closes the activities below this one in the task that share
				// its affinity, so OK leaves the app's whole stack.
				Menu_utama.this.finishAffinity();
				Menu_utama.this.finish();
				
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Only calls super; unlike the other screens it does not register itself with App.setAct.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
