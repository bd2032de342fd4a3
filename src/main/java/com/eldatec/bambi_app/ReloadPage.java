package com.eldatec.bambi_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.eldatec.bambi_app.controller.Sign_in;

/**
 * Screen with a single reload button that sends the user to the sign-in screen and closes itself,
 * so Back does not return here.
 */
public class ReloadPage extends Activity implements View.OnClickListener {
	private Button reload;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reload_page);
		reload=findViewById(R.id.reload);
		reload.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reload_page, menu);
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
	 private void kesignin(){
	    	Intent intent= new Intent(this, Sign_in.class);
			startActivity(intent);
			// Finishing after the start removes this screen from the back stack.
			finish();
	    }
	public void onClick(View v) {
	    kesignin();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with App while it is in the foreground; onPause clears it again,
		// so the two calls must stay paired.
		App.setAct(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		App.clearReferences(this);
	}
}
