/*
 * Offers a user who signed in through QQ or WeChat the choice of binding an existing account or
 * registering a new one. Both paths forward login_type and the matching third-party id from this
 * screen's intent, then finish. Back returns to Login.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Bind extends Activity implements View.OnClickListener{

	private Button back_button;
	private Button bind_button, register_button;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_qq_interface);
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		
		back_button = (Button) findViewById(R.id.back_button);
		bind_button = (Button) findViewById(R.id.bind_button);
		register_button = (Button) findViewById(R.id.register_button);
		
		
		back_button.setOnClickListener(Bind.this);
		bind_button.setOnClickListener(Bind.this);
		register_button.setOnClickListener(Bind.this);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			
		     onBackPressed();
			
			break;
		
		case R.id.bind_button:	
			
			Intent bind_account_intent = new Intent(Bind.this, Bind_account.class);
			// A login_type of "1" forwards qq_id; any other value forwards wechat_id.
			bind_account_intent.putExtra("login_type", getIntent().getStringExtra("login_type"));
			if(getIntent().getStringExtra("login_type").equals("1")){
				bind_account_intent.putExtra("qq_id", getIntent().getStringExtra("qq_id"));
			}else{
				bind_account_intent.putExtra("wechat_id", getIntent().getStringExtra("wechat_id"));
			}
			startActivity(bind_account_intent);
			this.finish();
			break;
			
		case R.id.register_button:
			Intent register_intent = new Intent(Bind.this, Register.class);
			// Here only "2" forwards wechat_id, so a value other than "1" or "2" sends Register no
			// id at all.
			register_intent.putExtra("login_type", getIntent().getStringExtra("login_type"));
			if(getIntent().getStringExtra("login_type").equals("1")){
				register_intent.putExtra("qq_id", getIntent().getStringExtra("qq_id"));
			}else if(getIntent().getStringExtra("login_type").equals("2")){
				register_intent.putExtra("wechat_id", getIntent().getStringExtra("wechat_id"));
			}
			
			startActivity(register_intent);
			
			this.finish();
			
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		// Back always starts Login anew rather than returning to the previous screen, and finishes
		// this one.
		Intent login_intent = new Intent(Bind.this, Login.class);
		startActivity(login_intent);
		
		this.finish();
		
	}

}
