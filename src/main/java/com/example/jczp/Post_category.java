/*
 * A job-post list screen for the category named in the launching intent's "post_category" extra,
 * filtered through four label popups and loaded one page at a time. initData sets up the views,
 * asks for the first page with only the user's city, and requests the label sets. Http_Thread
 * replies come back through handler, which passes list pages to change_list_data and label sets to
 * analyse_label_data. The label maps are shared state: the popups edit them, search_post_info
 * reads them, and get_info sends them with currentPage. Three int flags tell change_list_data
 * whether to clear the rows first and stop the footer from requesting a page twice.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.post.Post_info;
import com.example.jczp.post.popuwindow.City_popuwindow;
import com.example.popuwindow.Post_popuwindow;
import com.example.popuwindow.Requirement_popuwindow;
import com.example.popuwindow.Welfare_popuwindow;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.variable.Global;
import com.sydanix.adapter.Post_list_adpter;
import com.renrenix.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own listener for the filter bars and back button, for row clicks and for
 * list scrolling, so every user path into a request runs through this class's methods.
 */
public class Post_category extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static String TAG = "ZT_recruitemnt";
    /**
     * These are the Message what codes for Http_Thread replies. The two list codes also decide
     * which JSON field change_list_data reads the rows from.
     */
    private static final int GET_INFO_1_URL_RESULT = 0;
    private static final int GET_INFO_2_URL_RESULT = 1;

    /**
     * This code arrives on the same handler that each popup is built with, and it starts a fresh
     * page-1 search.
     */
    private static final int POP_YES_MESSAGE = 3;
    private static final int GET_LABEL_URL_RESULT = 4;

    /**
     * Built in initData by appending API paths to the IP_address string resource.
     */
    private String get_info_1_url, get_info_2_url, get_label_url;

    private Button back_button;
    private Global app;
    private Http_Thread http_thread;

    private RelativeLayout post_1_layout, post_2_layout, post_3_layout, post_4_layout;
    private ImageView post_1_arrow, post_2_arrow, post_3_arrow, post_4_arrow;
    private TextView post_title_text, area_text;
    private ListView post_result_list;
    private RelativeLayout popuwindow_layout, result_layout;
    private PullRefreshLayout refresh_layout;

    private Welfare_popuwindow welfare_pop;
    private Post_popuwindow post_pop;
    private Requirement_popuwindow other_pop;
    private City_popuwindow city_pop;

    /**
     * Each map holds "label_content" (String[]), "select_flag" (int[], where 1 means selected,
     * same length) and "multi_select_flag" (1 for multi, 0 for single). Each other_data entry also
     * holds "label_category" and the request "key". All of them stay null until a label reply with
     * code "0" arrives.
     */
    private Map<String, Object> welfare_data, post_data, area_data;
    private List<Map<String, Object>> other_data;

    /**
     * Passed unchanged to the welfare and post popups when they are built.
     */
    private String welfare_info = "";
    private String post_info = "";

    /**
     * The same list instance is given to the adapter and refreshed into it, so clearing it empties
     * the shown rows.
     */
    private List<Map<String, Object>> post_result_list_items;
    private Post_list_adpter post_result_list_adapter;
    private View view_more;
    private TextView tvLoad;
    private ProgressBar pb;
    /**
     * The server's "total" from the last successful list reply. It decides whether the footer
     * stays and whether paging is turned on.
     */
    private int totalCount;

    /**
     * Set to 1 by a popup confirm, so the next list reply clears the rows and scrolls to the top
     * before appending.
     */
    private int search_post_info_flag = 0;
    /**
     * The page number sent with the next request. Confirm and pull-to-refresh reset it to 1, and
     * each successful list reply adds 1.
     */
    private int currentPage = 1;
    /**
     * Set to 1 by pull-to-refresh, so the next list reply replaces the rows and puts the footer
     * back.
     */
    private int list_head_visiable_flag = 0;
    private int load_more_flag = 0; // 1 while a next page is requested, so the footer asks for it once

    /**
     * Filled by onScroll. Because it counts the footer as a position, it equals the row count when
     * the footer is on screen.
     */
    private int lastVisibleIndex;
    private int firstVisibleIndex;


    /**
     * The handler is created while the activity is being constructed, so it runs on the main
     * looper and its cases can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any list reply ends the page request in flight.
            if (msg.what == GET_INFO_1_URL_RESULT || msg.what == GET_INFO_2_URL_RESULT) load_more_flag = 0;
            // Results whose payload is the "网络不给力" text are dropped before any case runs, once the
            // spinner of a confirmed filter is closed.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    hud.dismiss();
                    return;
                }
            }
            switch (msg.what) {
                // Both list cases dismiss the spinner after parsing, even when the reply's code is
                // not "0".
                case GET_INFO_1_URL_RESULT: //按照SortedRecruitments 排序的数据
                    change_list_data(msg.obj.toString(), "sortedRecruitments");
                    hud.dismiss();
                    break;
                case GET_INFO_2_URL_RESULT: //按照GoodRecruitments 排序的数据
                    change_list_data(msg.obj.toString(), "goodRecruitments");
                    hud.dismiss();
                    break;
                // Label replies only rebuild the filter maps and leave the spinner alone.
                case GET_LABEL_URL_RESULT: //标签数据
                    analyse_label_data(msg.obj.toString());
                    break;
                // The page is reset and the clear flag is raised before the request, so the reply
                // replaces the rows instead of adding to them. The spinner stays up until that
                // reply's case dismisses it.
                case POP_YES_MESSAGE:
                    currentPage = 1;
                    search_post_info_flag = 1;
                    search_post_info();
                    hud.show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each filter bar builds a new popup from the current map and copies getData back on
        // dismissal, so choices carry over to the next opening and to search_post_info. A null map
        // means no label reply has succeeded yet, and a toast is shown instead.
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.post_1_layout:
                if (welfare_data != null) {
                    // The popup is given the screen height in pixels.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    welfare_pop = new Welfare_popuwindow(this, handler, welfare_info, dm.heightPixels, welfare_data);
                    welfare_pop.showPopupWindow(post_1_layout);
                    // popuwindow_layout is visible only while a popup is open; each dismiss
                    // listener hides it again and turns the arrow back down.
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_1_arrow.setImageResource(R.drawable.arrow_up);

                    welfare_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_1_arrow.setImageResource(R.drawable.arrow_down);
                            // The map is copied back on every dismissal, so it always holds
                            // whatever the popup's getData returns at that moment.
                            welfare_data = welfare_pop.getData();
                            Log.v(TAG, "welfare_data = " + welfare_data.toString());
                        }
                    });
                } else {
                    Toast.makeText(Post_category.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.post_2_layout:
                if (post_data != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    post_pop = new Post_popuwindow(this, handler, post_info, dm.heightPixels, post_data);
                    post_pop.showPopupWindow(post_1_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_2_arrow.setImageResource(R.drawable.arrow_up);

                    post_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_2_arrow.setImageResource(R.drawable.arrow_down);
                            post_data = post_pop.getData();
                            Log.v(TAG, "post_data = " + post_data.toString());
                        }
                    });
                } else {
                    Toast.makeText(Post_category.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.post_3_layout:
                if (other_data != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    other_pop = new Requirement_popuwindow(this, handler, dm.heightPixels, other_data);
                    other_pop.showPopupWindow(post_1_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_3_arrow.setImageResource(R.drawable.arrow_up);

                    other_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_3_arrow.setImageResource(R.drawable.arrow_down);
                            other_data = other_pop.getData();
                            Log.v(TAG, "other_data = " + other_data.toString());
                        }
                    });
                } else {
                    Toast.makeText(Post_category.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.post_4_layout:
                if (area_data != null) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // The city popup gets an empty string where the other two popups get their
                    // info strings.
                    city_pop = new City_popuwindow(this, handler, "", dm.heightPixels, area_data);
                    city_pop.showPopupWindow(post_4_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_4_arrow.setImageResource(R.drawable.arrow_up);

                    city_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_4_arrow.setImageResource(R.drawable.arrow_down);
                            area_data = city_pop.getData();
                            Log.v(TAG, "area_data = " + area_data.toString());
                            // The area label shows the first selected city, with "全烟台" shown as
                            // "烟台". For example, content {"全烟台","A","B"} with flags {0,0,1} shows
                            // "B". If nothing is selected, the text is left as it was.
                            String[] content = (String[]) area_data.get("label_content");
                            int[] select_flag = (int[]) area_data.get("select_flag");
                            for (int i = 0; i < content.length; i++) {
                                if (select_flag[i] == 1) {
                                    if (content[i].equals("全烟台"))
                                        area_text.setText("烟台");
                                    else
                                        area_text.setText(content[i]);
                                    break;
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(Post_category.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions index post_result_list_items. The row's "id" is passed along, "interface"
        // names this caller, and the category extra is handed on unchanged.
        Intent intent = new Intent(Post_category.this, Post_info.class);
        intent.putExtra("interface", "Post_category");
        intent.putExtra("id", post_result_list_items.get(position).get("id").toString());
        intent.putExtra("post_category", getIntent().getStringExtra("post_category"));
        startActivity(intent);
    }

    /**
     * Only a reply with code "0" builds the maps. Welfare and position tags become multi-select
     * maps and cities a single-select map, each with its first entry preselected. Each moreTags
     * group becomes a single-select map whose "key" later turns into a request parameter.
     */
    private void analyse_label_data(String data) {
        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject response_json = (JSONObject) jsonTokener.nextValue();

            if (response_json.getString("code").equals("0")) {
                JSONArray welfareTags = (JSONArray) response_json.get("welfareTags");
                JSONArray positionTags = (JSONArray) response_json.get("positionTags");
                JSONArray cityList = (JSONArray) response_json.get("cityList");
                JSONArray moreTags = (JSONArray) response_json.get("moreTags");
                // The maps are made only from a reply that holds the tags, so after a failed one
                // they stay null and the popups show the failure toast.
                welfare_data = new HashMap<>();
                post_data = new HashMap<>();
                area_data = new HashMap<>();
                other_data = new ArrayList<>();
                String[] welfareTags1 = new String[welfareTags.length()];
                int[] select_flag1 = new int[welfareTags.length()];
                for (int i = 0; i < welfareTags.length(); i++) {
                    welfareTags1[i] = welfareTags.get(i).toString();
                    select_flag1[i] = 0;
                }
                // Index 0 is preset here, so the reply is expected to hold at least one entry in
                // each of these three arrays. Only JSONException is caught below.
                select_flag1[0] = 1;
                welfare_data.put("label_content", welfareTags1);
                welfare_data.put("select_flag", select_flag1);
                welfare_data.put("multi_select_flag", 1);

                String[] positionTags1 = new String[positionTags.length()];
                int[] select_flag2 = new int[positionTags.length()];
                for (int i = 0; i < positionTags.length(); i++) {
                    positionTags1[i] = positionTags.get(i).toString();
                    select_flag2[i] = 0;
                }
                select_flag2[0] = 1;
                post_data.put("label_content", positionTags1);
                post_data.put("select_flag", select_flag2);
                post_data.put("multi_select_flag", 1);

                String[] cityList1 = new String[cityList.length()];
                int[] select_flag3 = new int[cityList.length()];
                for (int i = 0; i < cityList.length(); i++) {
                    cityList1[i] = cityList.get(i).toString();
                    select_flag3[i] = 0;
                }
                select_flag3[0] = 1;
                area_data.put("label_content", cityList1);
                area_data.put("select_flag", select_flag3);
                area_data.put("multi_select_flag", 0);

                // Unlike the three arrays above, a moreTags group with an empty "tags" array is
                // skipped entirely and never reaches other_data.
                for (int i = 0; i < moreTags.length(); i++) {
                    JSONObject json_object = (JSONObject) moreTags.get(i);
                    Map<String, Object> m = new HashMap<>();
                    m.put("label_category", json_object.getString("title"));
                    m.put("key", json_object.getString("key"));
                    JSONArray tags = (JSONArray) json_object.get("tags");
                    String[] content = new String[tags.length()];
                    int[] select_flag = new int[tags.length()];
                    if (tags.length() > 0) {
                        for (int j = 0; j < tags.length(); j++) {
                            content[j] = tags.get(j).toString();
                            select_flag[j] = 0;
                        }
                        select_flag[0] = 1;
                        m.put("label_content", content);
                        m.put("select_flag", select_flag);
                        m.put("multi_select_flag", 0);
                        other_data.add(m);
                    }
                }
            } else {
                Toast.makeText(Post_category.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.v(TAG, "err = " + e.toString());
        }
    }

    /**
     * The rows are read from the field named by json_idenfication. Reading it with getString and
     * parsing again accepts that field whether it holds an array or the array's JSON text. A reply
     * with code "0" appends one row map per element and moves to the next page.
     */
    private void change_list_data(String data, String json_idenfication) {
        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject response_json = (JSONObject) jsonTokener.nextValue();
            JSONTokener jsonTokener2 = new JSONTokener(response_json.getString(json_idenfication));
            JSONArray dataJson = new JSONArray(jsonTokener2);
            // This runs for a pull-to-refresh reply. The footer is put back when the previous
            // total allowed paging, because the last page may have removed it.
            if (list_head_visiable_flag == 1) {
                post_result_list_items.clear();
                list_head_visiable_flag = 0;
                if (totalCount > 10) {
                    post_result_list.removeFooterView(view_more);
                    post_result_list.addFooterView(view_more, null, false);
                }
            }
            // Both clears run before the code check, so a reply whose code is not "0" still
            // empties the list.
            if (search_post_info_flag == 1) {
                post_result_list_items.clear();
                search_post_info_flag = 0;
                post_result_list.smoothScrollToPosition(0);
            }
            if (response_json.getString("code").equals("0")) {
                totalCount = response_json.getInt("total");
                // Runs on every successful reply, so the footer and scroll listener always follow
                // the newest total.
                setListeners();
                for (int i = 0; i < dataJson.length(); i++) {
                    JSONObject json_object = (JSONObject) dataJson.get(i);
                    Map<String, Object> m = new HashMap<>();
                    // The shown title joins short_name and post_name with no separator.
                    m.put("post_name", json_object.getString("short_name") + json_object.getString("post_name"));
                    m.put("address", json_object.getString("city"));
                    m.put("job_category", json_object.getString("job_category"));
                    m.put("entry_bonus", json_object.getString("entry_bonus"));
                    m.put("has_ruzhi_jiangli", json_object.getString("has_ruzhi_jiangli"));
                    m.put("has_ruzhi_hongbao", json_object.getString("has_ruzhi_hongbao"));
                    m.put("is_top", json_object.getString("is_top"));
                    m.put("customer_logo", json_object.getString("customer_logo"));
                    // "1/0" becomes the men-only label and "0/1" the women-only label. Any other
                    // ratio string gets the label for no limit.
                    if (json_object.getString("man_woman_ratio").equals("1/0"))
                        m.put("man_woman_ratio", "限男");
                    else if (json_object.getString("man_woman_ratio").equals("0/1"))
                        m.put("man_woman_ratio", "限女");
                    else
                        m.put("man_woman_ratio", "不限男女");
                    m.put("welfare_label", json_object.getString("welfare_label"));
                    m.put("all_money", json_object.getString("all_money"));
                    m.put("image_path", json_object.getString("image_path"));
                    m.put("type", json_object.getString("type"));
                    m.put("id", json_object.getString("id"));
                    post_result_list_items.add(m);
                }
                post_result_list_adapter.refresh(post_result_list_items);
                // The page only moves on after a successful parse, so a failed reply makes the
                // footer ask for the same page again.
                currentPage += 1;
                // Once all rows are loaded, the footer goes. For example, with total 23 it is
                // removed when the list reaches 23 rows.
                if (post_result_list_items.size() >= totalCount) {
                    post_result_list.removeFooterView(view_more);
                }
                if (totalCount <= 10) {
                    post_result_list.removeFooterView(view_more);
                }
                // The empty-result layout is shown only when the server reports 0 in total.
                if (totalCount == 0) {
                    result_layout.setVisibility(View.VISIBLE);
                } else {
                    result_layout.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(Post_category.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException | ClassCastException e) {
            Log.v(TAG, "err = " + e.toString());
        }
    }

    /**
     * Reads the four label collections; until analyse_label_data has filled them (not yet
     * answered, or failed) it asks for the user's city alone, as the first page does.
     */
    private void search_post_info() {
        Map<String, Object> result_map = new HashMap<>();
        if (welfare_data == null) {
            result_map.put("city", app.getUser_city());
            get_info(result_map);
            return;
        }

        // Each selected multi-select label is added with a full-width "；" after it. For example,
        // content {"A","B","C"} with flags {1,0,1} gives "A；C；".
        String[] content = (String[]) welfare_data.get("label_content");
        int[] select_flag = (int[]) welfare_data.get("select_flag");
        String str = "";
        for (int i = 0; i < content.length; i++) {
            if (select_flag[i] == 1)
                str = str + content[i] + "；";
        }
        result_map.put("welfare", str);

        content = (String[]) post_data.get("label_content");
        select_flag = (int[]) post_data.get("select_flag");
        str = "";
        for (int i = 0; i < content.length; i++) {
            if (select_flag[i] == 1)
                str = str + content[i] + "；";
        }
        result_map.put("post_name", str);

        // The city is single-select. If several flags were 1, the last selected entry would win.
        content = (String[]) area_data.get("label_content");
        select_flag = (int[]) area_data.get("select_flag");
        str = "";
        for (int i = 0; i < content.length; i++) {
            if (select_flag[i] == 1)
                str = content[i];
        }
        // The labels are for the shown city ("烟台" for "全国"). Its "全" entry, or no selection at
        // all, searches the user's whole city; any other choice is appended to the shown city, so
        // city X with district Y sends "XY".
        String city = app.getUser_city().equals("全国") ? "烟台" : app.getUser_city();
        if (str.equals("全" + city) || str.equals("")) {
            result_map.put("city", app.getUser_city());
        } else {
            result_map.put("city", city + str);
        }

        // Each extra group is sent under its own server "key", with its last selected label as the
        // value, or "" if none is selected.
        for (int i = 0; i < other_data.size(); i++) {
            String key = other_data.get(i).get("key").toString();
            content = (String[]) other_data.get(i).get("label_content");
            select_flag = (int[]) other_data.get(i).get("select_flag");
            str = "";
            for (int j = 0; j < content.length; j++) {
                if (select_flag[j] == 1)
                    str = content[j];
            }
            result_map.put(key, str);
        }
        Log.v(TAG, "result_map = " + result_map.toString());
        get_info(result_map);
    }

    @Override
    public void onBackPressed() {
        // Back always starts ZT_host and finishes this screen, rather than returning to whatever
        // screen was below it.
        Intent intent = new Intent(Post_category.this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    //对listview初始化view_more
    private void initViews() {
        // The footer is inflated once. The same view is removed and re-added elsewhere, and
        // addFooterView with false keeps it from being selectable.
        view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog, null);
        pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
        tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
        post_result_list.addFooterView(view_more, null, false);
    }

    private void setListeners() {
        // With more than 10 results paging is enabled and the footer is back (once) after a short
        // result removed it; otherwise the footer is removed.
        if (totalCount > 10) {
            post_result_list.removeFooterView(view_more);
            post_result_list.addFooterView(view_more, null, false);
            // The scroll listener is only set here, so load-more starts working after the first
            // reply whose total is above 10.
            post_result_list.setOnScrollListener(this);
        } else {
            post_result_list.removeFooterView(view_more);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index of the last visible position, which includes the footer.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        firstVisibleIndex = firstVisibleItem;
        // totalItemCount counts the footer, so totalCount + 1 means every row is loaded. For
        // example, 23 rows plus the footer give 24 when totalCount is 23.
        if (totalItemCount == totalCount + 1) post_result_list.removeFooterView(view_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The adapter's count excludes the footer, so lastVisibleIndex equal to that count means
        // the footer is in view. For example, with 10 rows the footer sits at index 10.
        // load_more_flag blocks further requests until the handler clears it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == post_result_list_adapter.getCount() && load_more_flag == 0) {
            load_more_flag = 1;
            pb.setVisibility(View.VISIBLE);
            tvLoad.setVisibility(View.VISIBLE);
            // The request uses currentPage as already advanced by the last successful reply.
            search_post_info();
        }
    }

    @Override
    protected void initView() {

    }


    @Override
    protected int setLayout() {
        return R.layout.post_category_interface;
    }


    /**
     * Adds the page to the map, then branches on the category extra. "日结兼职" adds the day_worker
     * field and posts JSON to the sorted URL. "热门企业" ignores the filters and puts the page in the
     * query string with an empty body. "全部职位" posts JSON to the sorted URL. Any other category
     * sends nothing.
     */
    private void get_info(Map<String, Object> result_map) {
        result_map.put("currentPage", currentPage + "");
        if (getIntent().getStringExtra("post_category").equals("日结兼职")) {
            result_map.put("day_worker", "日结工");
            JsonUtil json = new JsonUtil();
            Log.v(TAG, "json = " + json.ObjectToJson(result_map));
            http_thread.post_thread_1000(get_info_1_url, GET_INFO_1_URL_RESULT, json.ObjectToJson(result_map));
        } else if (getIntent().getStringExtra("post_category").equals("热门企业")) {
            // This endpoint gets no filter map, so the popups have no effect on the "热门企业" list.
            http_thread.post_thread_1000(get_info_2_url + "?currentPage=" + currentPage, GET_INFO_2_URL_RESULT, "");
        } else if (getIntent().getStringExtra("post_category").equals("全部职位")) {
            JsonUtil json = new JsonUtil();
            Log.v(TAG, "json = " + json.ObjectToJson(result_map));
            http_thread.post_thread_1000(get_info_1_url, GET_INFO_1_URL_RESULT, json.ObjectToJson(result_map));
        }
    }

    @Override
    protected void initData() {
        // Replies are delivered to handler, so this must exist before any request below.
        http_thread = new Http_Thread(handler);

        app = (Global) getApplication();
        get_label_url = getString(R.string.IP_address) + "/app/rest/api/getSearchFlag";
        get_info_1_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_sort_recruitments";
        get_info_2_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_good_recruitments";

        back_button = (Button) findViewById(R.id.back_button);
        post_1_layout = (RelativeLayout) findViewById(R.id.post_1_layout);
        post_2_layout = (RelativeLayout) findViewById(R.id.post_2_layout);
        post_3_layout = (RelativeLayout) findViewById(R.id.post_3_layout);
        post_4_layout = (RelativeLayout) findViewById(R.id.post_4_layout);
        post_1_arrow = (ImageView) findViewById(R.id.post_1_arrow);
        post_2_arrow = (ImageView) findViewById(R.id.post_2_arrow);
        post_3_arrow = (ImageView) findViewById(R.id.post_3_arrow);
        post_4_arrow = (ImageView) findViewById(R.id.post_4_arrow);
        post_title_text = (TextView) findViewById(R.id.post_title_text);
        post_result_list = (ListView) findViewById(R.id.post_result_list);
        popuwindow_layout = (RelativeLayout) findViewById(R.id.popuwindow_layout);
        refresh_layout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        result_layout = (RelativeLayout) findViewById(R.id.result_layout);
        area_text = (TextView) findViewById(R.id.area_text);

        post_result_list_items = new ArrayList<>();
        post_result_list_adapter = new Post_list_adpter(this, post_result_list_items);
        post_result_list.setAdapter(post_result_list_adapter);

        popuwindow_layout.setVisibility(View.GONE);

        // "全国" is shown as "烟台", matching the city that search_post_info builds its area filter
        // on.
        if (app.getUser_city().equals("全国"))
            area_text.setText("烟台");
        else
            area_text.setText(app.getUser_city());

        post_1_layout.setOnClickListener(this);
        post_2_layout.setOnClickListener(this);
        post_3_layout.setOnClickListener(this);
        post_4_layout.setOnClickListener(this);
        back_button.setOnClickListener(this);

        post_result_list.setOnItemClickListener(this);

        // The footer is added before the first request, so setListeners can remove it or keep it
        // once the total is known.
        initViews();

        // The first page is asked for with only the city, and the spinner is created only when the
        // category extra exists.
        if (getIntent().getStringExtra("post_category") != null) {
            post_title_text.setText(getIntent().getStringExtra("post_category"));
            Map<String, Object> result_map = new HashMap<>();
            result_map.put("city", app.getUser_city());
            get_info(result_map);
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }

        // The labels are requested for the displayed city, so a "全国" user asks for "烟台" labels.
        Map<String, Object> result_map = new HashMap<>();
        result_map.put("city", area_text.getText().toString());
        http_thread.post_info(get_label_url, GET_LABEL_URL_RESULT, result_map);

        //下拉刷新
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh flag and page 1 are set before the search, so the reply replaces the
                // list.
                list_head_visiable_flag = 1;
                currentPage = 1;
                search_post_info();
                // The refresh indicator stops after a fixed 2 seconds, whether or not the reply
                // has arrived.
                refresh_layout.postDelayed(new Runnable() {// 刷新结束
                    @Override
                    public void run() {
                        refresh_layout.setRefreshing(false);// 结束刷新
                    }
                }, 2000);//2s后执行runnable
            }
        });
    }
}
