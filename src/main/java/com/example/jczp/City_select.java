/*
 * Lists the served cities from R.array.service_city. onItemClick routes the choice by the
 * "interface" extra and always puts it in "city" on the started Intent. In the default route it
 * first saves the city in the "userinfo" preferences, then opens ZT_host. This screen always
 * closes itself after a pick.
 */
package com.example.jczp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.jczp.complete_data.Complete_hope_work;

/**
 * Picks one of the cities the app serves. The choice goes back as "city" to the screen named by
 * "interface": none is ZT_host (also kept as "select_city"), "hope_work" User_hope_work,
 * "complete_hope" Complete_hope_work.
 */
public class City_select extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back_button;
    private ListView city_list;
    private String[] city_data;

    @Override
    protected void initData() {
        back_button = (Button) findViewById(R.id.back_button);
        city_list = (ListView) findViewById(R.id.city_list);
        city_data = getResources().getStringArray(R.array.service_city);
        city_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, city_data));
        city_list.setOnItemClickListener(this);
        back_button.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any value other than the two named ones, null included, takes the default branch.
        String from = getIntent().getStringExtra("interface");
        Intent intent = new Intent();
        if ("hope_work".equals(from)) {
            intent.setClass(this, User_hope_work.class);
        } else if ("complete_hope".equals(from)) {
            intent.setClass(this, Complete_hope_work.class);
        } else {
            // Only the default route stores the city, under "select_city". commit writes it before
            // ZT_host starts.
            SharedPreferences.Editor editor = getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
            editor.putString("select_city", city_data[position]);
            editor.commit();
            intent.setClass(this, ZT_host.class);
        }
        // Set for all three targets, so each one reads the same "city" extra.
        intent.putExtra("city", city_data[position]);
        startActivity(intent);
        // Closes the picker so back does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.city_select_interface;
    }
}
