/*
 * Lists every city from R.array.all_city. A tap opens User_info with the chosen name in "city"
 * when the caller set "interface" to "user_info". In every case the screen then closes.
 */
package com.example.jczp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.base.BaseActivity;

/**
 * Picks a hometown city; it goes back to User_info ("interface" user_info) as "city".
 */
public class City_all_select extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back_button;
    private ListView city_list;
    private String[] city_data;

    @Override
    protected void initData() {
        back_button = (Button) findViewById(R.id.back_button);
        city_list = (ListView) findViewById(R.id.city_list);
        // The same array feeds the adapter and the lookup in onItemClick, so a list position is a
        // direct index into city_data.
        city_data = getResources().getStringArray(R.array.all_city);
        city_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, city_data));
        city_list.setOnItemClickListener(this);
        back_button.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any other caller gets no result; the screen just closes.
        if ("user_info".equals(getIntent().getStringExtra("interface"))) {
            Intent intent = new Intent(this, User_info.class);
            intent.putExtra("city", city_data[position]);
            // The choice goes forward by starting User_info again with the extra, not by
            // setResult.
            startActivity(intent);
        }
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
        return R.layout.city_all_select_interface;
    }
}
