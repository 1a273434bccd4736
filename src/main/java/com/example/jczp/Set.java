/*
 * Settings screen that opens the activity for each tapped row, clears the image cache in place and
 * switches account. Switching account removes the user's push alias, then opens Login with
 * function "set" and closes itself without waiting for the alias callback. Back goes to ZT_host
 * instead of the previous screen. The cache size label is filled in initData and read again after
 * each clear.
 */
package com.example.jczp;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.GlideCacheUtil;
import com.example.variable.Global;
import com.umeng.message.UTrack;

public class Set extends BaseActivity implements View.OnClickListener {

    private Button back_button,change_account_button;
    private RelativeLayout change_password_layout, other_login_layout, privacy_set_layout, suggestion_layout, user_agreement_layout,
             clear_cache_layout, check_update_layout, about_our_layout, user_square_layout;

    private GlideCacheUtil glide_util;
    private Switch notify_switch;
    private TextView cache_text;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
	        onBackPressed();
	        break;
            case R.id.privacy_set_layout:
                startActivity(new Intent(this, Privacy_set.class));
                break;
            case R.id.change_password_layout:
                Intent intent = new Intent(this, Change_password.class);
                // The "set" extra marks the caller; Login and User_agreement get the same value
                // below.
                intent.putExtra("function", "set");
                startActivity(intent);
                break;
            case R.id.change_account_button:
                Log.v(TAG, "app.getUser_id()=" + app.getUser_id());
                // The alias is the user id under type ALIASTYPE_USERID; the callback logs the same
                // line whether isSuccess is true or false.
                app.getmPushAgent().deleteAlias(app.getUser_id(),"ALIASTYPE_USERID", new UTrack.ICallBack(){
                       @Override
                       public void onMessage(boolean isSuccess, String message) {
                              Log.v(TAG,"remove success");
                       } 
                });
                Intent change_account_intent = new Intent(this, Login.class);
                change_account_intent.putExtra("function", "set");
                startActivity(change_account_intent);
                // finish runs right after the call, so the alias removal may still be pending when
                // this screen closes.
                finish();
                break;
            case R.id.about_our_layout:
                startActivity(new Intent(this, About_our.class));
                break;
            case R.id.suggestion_layout:
                startActivity(new Intent(this, User_suggestion.class));
                break;
            case R.id.clear_cache_layout:
                glide_util.clearImageAllCache(this);
                // The size is read again after clearing so the label shows the new value.
                cache_text.setText(glide_util.getCacheSize(this));
                break;
            case R.id.user_agreement_layout:
                Intent agreement_intent = new Intent(this, User_agreement.class);
                agreement_intent.putExtra("function", "set");
                startActivity(agreement_intent);
                break;
            case R.id.user_square_layout:
                // No break here; control falls into default, which only breaks.
                startActivity(new Intent(this, Square_agreement.class));
            default:
                break;
        }
    }

    @Override 
    public void onBackPressed(){	    
	Intent intent = new Intent();
	intent.setClass(Set.this, ZT_host.class);
        startActivity(intent);
        Set.this.finish();
    }	    

    @Override
    protected void initData() {
        glide_util=GlideCacheUtil.getInstance();
        // app is cast from getApplication to Global before any click handler can use it.
        app=(Global)this.getApplication();
        back_button=(Button)findViewById(R.id.back_button);
        change_password_layout = (RelativeLayout) findViewById(R.id.change_password_layout);
        other_login_layout = (RelativeLayout) findViewById(R.id.other_login_layout);
        notify_switch = (Switch) findViewById(R.id.notify_switch);
        privacy_set_layout = (RelativeLayout) findViewById(R.id.privacy_set_layout);
        suggestion_layout = (RelativeLayout) findViewById(R.id.suggestion_layout);
        user_agreement_layout = (RelativeLayout) findViewById(R.id.user_agreement_layout);
        clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        check_update_layout=(RelativeLayout)findViewById(R.id.check_update_layout);
        about_our_layout = (RelativeLayout) findViewById(R.id.about_our_layout);
        change_account_button = (Button) findViewById(R.id.change_account_button);
        cache_text = (TextView) findViewById(R.id.cache_text);
        user_square_layout = (RelativeLayout) findViewById(R.id.user_square_layout);
        back_button.setOnClickListener(this);
        change_account_button.setOnClickListener(this);
        privacy_set_layout.setOnClickListener(this);
        change_password_layout.setOnClickListener(this);
        change_account_button.setOnClickListener(this);
        user_agreement_layout.setOnClickListener(this);
        about_our_layout.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        suggestion_layout.setOnClickListener(this);
        user_square_layout.setOnClickListener(this);
        // Initial cache size text, read once when the screen is built.
        cache_text.setText(glide_util.getCacheSize(this));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.set_interface;
    }
}
