/*
 * Shows one day-work job posting, fetched by the "id" extra of the launching Intent, and lets the
 * user apply, open a chat with a support contact, call or QQ the listed contact, share, and open
 * the full comment list. initData binds the views, makes this activity the click listener, builds
 * three endpoint URLs from the IP_address string resource and sends the info request. Every
 * network reply comes back through Http_Thread to the single Handler, which switches on the
 * message's what code. analyse_info fills the screen from the info reply. The contact and apply
 * clicks send further requests whose replies the same handler processes, and the handler also runs
 * the delayed hint button and the floating-menu choices.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.jczp.resume.Resume;
import com.example.popuwindow.FAB_popuwindow;
import com.example.ui.MyTextView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.renrenix.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen controller for a day-work posting; onClick routes taps and the handler routes replies, so
 * both switches must agree on the what codes declared below.
 */
public class Post_day_work_detail extends BaseActivity implements View.OnClickListener{


    private RelativeLayout  infoLayout;
    private Button tishiButton;
    private Button infoFABButton;

    private ImageView collectionImage;
    private ImageView contactImage;
    private Button selectButton;
    protected Button backButton;
    private TextView titleText;
    private Button shareButton;
    private TextView entryBonusText;
    private TextView postNameText;
    private TextView companyIntroductionText;
    private TextView postMoneyText;
    private TextView postApplyText;
    private Welfare_layout goodWelfareLayout;
    private ImageView image1;
    private TextView allMoneyText;
    private MyTextView moneyInfoText;
    private TextView welfareInfoText;
    private TextView workContentText;
    private TextView workTimeText;
    private TextView workAddressText;
    private TextView workAddressInfoText;
    private TextView sexRequirementText;
    private TextView ageRequirementText;
    private TextView workingLifeRequirementText;
    private TextView educationRequirementText;
    private MyTextView otherRequirementText;
    private MyTextView companyConditionText;
    private TextView contractNameText;
    private TextView contractPhoneText;
    private TextView contractQqText;
    private TextView other_comment_text;//查看更多

    private MyTextView day_work_money_time_text;

    /**
     * Endpoint URLs built in initData; they are null until initData runs.
     */
    private String apply_url;
    private String get_kefu_info_url;
    /**
     * Set from a successful support-contact reply and passed to RongIM; these stay empty until a
     * reply with code "0" arrives.
     */
    private  String im_kefu_id = "";
    private String im_nickname = "";

    @Override
    public void onClick(View v) {

        // Each id handled here is registered with setOnClickListener in initData; an id missing
        // from that list never reaches this switch.
        switch (v.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.share_button:
                share_fuction();
                break;
            case R.id.contact_image:
                // When go_login returns true the click ends here and no request is sent; contact
                // passes 2 and apply passes 1.
                if (go_login(2))
                    break;
                // If the screen was opened with a "talk" extra, the contact tap only goes back
                // instead of requesting a new chat.
                if (getIntent().getStringExtra("talk") != null) {
                    onBackPressed();
                    break;
                }
                // hud is not declared in this class; the spinner stays up until the handler calls
                // scheduleDismiss on either a reply or a failure text.
                hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.show();
                Map<String, Object> map =new HashMap<String, Object>();
                map.put("recruitment_id",getIntent().getStringExtra("id"));
                http_thread.post_info(get_kefu_info_url,GET_KEFU_INFO_RESULT,map);
                // Disabled until the GET_KEFU_INFO_RESULT branch re-enables it, so repeated taps
                // do not send parallel requests.
                contactImage.setEnabled(false);
                break;
            case R.id.select_button:
                //申请对应职位
                if (go_login(1))
                    break;
                Map<String, Object> map1 =new HashMap<String, Object>();
                map1.put("recruitment_id",getIntent().getStringExtra("id"));
                // Apply shows no spinner and does not disable its button, so the toast or dialog
                // from the APPLY_URL_RESULT branch is the only feedback.
                http_thread.post_info(apply_url,APPLY_URL_RESULT,map1);
                break;
            case R.id.tishi_button:
            case R.id.info_FAB_button:
                // Opening the floating menu hides the hint and swaps the FAB icon; the dismiss
                // listener below restores the icon and hides infoLayout again.
                tishiButton.setVisibility(View.GONE);
                infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_2);
                // The popup gets this handler; the handler's FAB_CONTACT_METHED branch passes
                // msg.obj's text to FAB_button_back.
                FAB_popuwindow faB_popuwindow = new FAB_popuwindow(this, this, handler);
                faB_popuwindow.setAnimationStyle(R.style.AnimationPreview); //设置窗口的动画效果
                faB_popuwindow.showUp(infoFABButton);
                infoLayout.setVisibility(View.VISIBLE);
                faB_popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        infoLayout.setVisibility(View.GONE);
                        infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            case R.id.contract_phone_text:
                // CALL_PHONE is requested at runtime; the number dialled is whatever the phone
                // view shows at grant time, which analyse_info sets from contactsSec_phone.
                AndPermission.with(this).runtime().permission("android.permission.CALL_PHONE").onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {

                        callPhone(contractPhoneText.getText()
                                .toString());
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG, "onDenied");
                        // The settings dialog appears only when the permission is permanently
                        // denied; an ordinary denial is just logged.
                        if (AndPermission.hasAlwaysDeniedPermission(Post_day_work_detail.this, permissions)) {
                            All_util.showSettingDialog(Post_day_work_detail.this, permissions);
                        }
                    }
                }).start();

                break;
            case R.id.contract_qq_text:
                String url;
                try {
                    // Uri.parse does not reject odd QQ text; if no installed app handles the
                    // mqqwpa scheme, startActivity throws and the catch shows the toast.
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contractQqText.getText().toString() + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.other_comment_text://查看更多
                // Post_comment receives the same posting id this screen was opened with.
                Intent intent=new Intent(this,Post_comment.class);
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Created with no Looper argument during field initialisation, so it is bound to the thread
     * that constructs the activity; all replies, menu choices and delayed hint messages are
     * handled here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text equals this string is dropped before any branch runs; a failed
            // contact request first closes its spinner and gives the button back.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                if (msg.what == GET_KEFU_INFO_RESULT) {
                    scheduleDismiss();
                    contactImage.setEnabled(true);
                }
                return;
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    // Info reply; analyse_info ignores any code other than "0".
                    analyse_info(msg.obj.toString());
                    break;
                case GET_KEFU_INFO_RESULT:
                    scheduleDismiss();
                    contactImage.setEnabled(true);
                    try {
                        JSONObject kefu_info_jsonObject = (JSONObject) new JSONTokener(msg.obj.toString())
                                .nextValue();
                        // Only code "0" opens the chat; any other code ends silently after the
                        // spinner is closed and the button re-enabled above.
                        if(kefu_info_jsonObject.getString("code").equals("0")){
                            im_kefu_id = kefu_info_jsonObject.getString("kefu_id");
                            im_nickname = kefu_info_jsonObject.getString("nickname");
                            // kefu_id is the chat target id and nickname the title shown in the
                            // conversation.
                            RongIM.getInstance().startPrivateChat(Post_day_work_detail.this,im_kefu_id,im_nickname);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
                case APPLY_URL_RESULT:
                    try {
                        JSONObject apply_account_jsonObject = (JSONObject) new JSONTokener(msg.obj.toString())
                                .nextValue();
                        // Code "0" toasts success; code "2" asks the user to complete their
                        // resume; any other code toasts the server's errInfo.
                        if (apply_account_jsonObject.getString("code").equals("0")) {
                            Toast.makeText(Post_day_work_detail.this, "申请职位成功", Toast.LENGTH_SHORT).show();
                        } else if (apply_account_jsonObject.getString("code").equals("2")) {
                            Display display = getWindowManager().getDefaultDisplay();
                            // The dialog receives this handler and GO_TO_RESUME, which the
                            // GO_TO_RESUME branch below turns into opening Resume; the display
                            // width is passed on for the dialog.
                            ConfirmDialogHelper.showDialog(Post_day_work_detail.this, "", apply_account_jsonObject.getString("errInfo"),
                                    "去完善", "下次再说",
                                    handler,
                                    GO_TO_RESUME,
                                    display.getWidth());
                        } else
                            Toast.makeText(Post_day_work_detail.this, apply_account_jsonObject.getString("errInfo"), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // Catches every exception from parsing or casting the reply, so a
                        // malformed apply reply only logs and shows nothing.
                        Log.v(BaseActivity.TAG, "ex = " + e.toString());
                    }
                    break;
                case FAB_CONTACT_METHED:  //悬浮菜单的点击哪个的处理
                    FAB_button_back(msg.obj.toString());

                    break;
                case GO_TO_RESUME:
                    Intent intent = new Intent(Post_day_work_detail.this, Resume.class);
                    Post_day_work_detail.this.startActivity(intent);
                    break;
                case TISHI_FLAG:
                    // The first TISHI_FLAG is posted from initData 3000 ms after start, so the
                    // hint shows at about 3 s and hides at about 6 s, unless a FAB tap hides it
                    // sooner.
                    tishiButton.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(TISHI_DISPARE_FLAG, 3000);
                    break;
                case TISHI_DISPARE_FLAG:
                    tishiButton.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Message codes shared by Http_Thread requests, the floating menu and the confirm dialog on
     * one handler; the values 0 to 6 must stay distinct or replies would reach the wrong branch.
     */
    private static final int GET_INFO_RESULT = 0;
    private static final int GET_KEFU_INFO_RESULT = 1;
    private static final int APPLY_URL_RESULT = 2;
    private static final int FAB_CONTACT_METHED = 3;
    private static final int GO_TO_RESUME = 4; // 跳转到简历页面
    private static final int TISHI_FLAG = 5;
    private static final int TISHI_DISPARE_FLAG = 6;
    private ListView comment_list;
    /**
     * Backing list handed to the adapter in initData; analyse_info clears and refills this same
     * instance, so the adapter keeps seeing it.
     */
    private  List<Map<String,Object>> comment_data;
    /**
     * Built in initData by appending the info path to the IP_address string resource.
     */
    protected String get_info_url; //获取信息的接口
    private Http_Thread http_thread;
    private Post_comment_adapter comment_adapter;

    /**
     * Order matters: the handler-backed Http_Thread and the views must exist before the info
     * request is sent, because analyse_info writes into these views when the reply arrives.
     */
    @Override
    protected void initData() {
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        backButton = (Button) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        shareButton = (Button) findViewById(R.id.share_button);
        entryBonusText = (TextView) findViewById(R.id.entry_bonus_text);
        postNameText = (TextView) findViewById(R.id.post_name_text);
        companyIntroductionText = (TextView) findViewById(R.id.company_introduction_text);
        postMoneyText = (TextView) findViewById(R.id.post_money_text);
        postApplyText = (TextView) findViewById(R.id.post_apply_text);
        goodWelfareLayout = (Welfare_layout) findViewById(R.id.good_welfare_layout);
        image1 = (ImageView) findViewById(R.id.image_1);
        allMoneyText = (TextView) findViewById(R.id.all_money_text);
        moneyInfoText = (MyTextView) findViewById(R.id.money_info_text);
        welfareInfoText = (TextView) findViewById(R.id.welfare_info_text);
        workContentText = (TextView) findViewById(R.id.work_content_text);
        workTimeText = (TextView) findViewById(R.id.work_time_text);
        workAddressText = (TextView) findViewById(R.id.work_address_text);
        workAddressInfoText = (TextView) findViewById(R.id.work_address_info_text);
        sexRequirementText = (TextView) findViewById(R.id.sex_requirement_text);
        ageRequirementText = (TextView) findViewById(R.id.age_requirement_text);
        workingLifeRequirementText = (TextView) findViewById(R.id.working_life_requirement_text);
        educationRequirementText = (TextView) findViewById(R.id.education_requirement_text);
        otherRequirementText = (MyTextView) findViewById(R.id.other_requirement_text);
        companyConditionText = (MyTextView) findViewById(R.id.company_condition_text);
        contractNameText = (TextView) findViewById(R.id.contract_name_text);
        contractPhoneText = (TextView) findViewById(R.id.contract_phone_text);
        contractQqText = (TextView) findViewById(R.id.contract_qq_text);
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        tishiButton = (Button) findViewById(R.id.tishi_button);

        infoFABButton = (Button) findViewById(R.id.info_FAB_button);
        collectionImage = (ImageView) findViewById(R.id.collection_image);
        contactImage = (ImageView) findViewById(R.id.contact_image);
        selectButton = (Button) findViewById(R.id.select_button);
        other_comment_text=(TextView)findViewById(R.id.other_comment_text);
        comment_list=(ListView)findViewById(R.id.post_comment_list);
        day_work_money_time_text=(MyTextView)findViewById(R.id.day_work_money_time_text);

        comment_data=new ArrayList<Map<String, Object>>();
        comment_adapter=new Post_comment_adapter(this,comment_data);
        comment_list.setAdapter(comment_adapter);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contactImage.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        tishiButton.setOnClickListener(this);
        infoFABButton.setOnClickListener(this);
        contractPhoneText.setOnClickListener(this);
        contractQqText.setOnClickListener(this);
        other_comment_text.setOnClickListener(this);

        // All three endpoints share the IP_address base; the info call sends the posting as "id",
        // while the contact and apply calls send it as "recruitment_id".
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayWorkInfoById";
        get_kefu_info_url = getString(R.string.IP_address) + "/app/rest/im/getKefu";
        apply_url = getString(R.string.IP_address) + "/app/rest/api/resume/apply";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", getIntent().getStringExtra("id"));
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map); //这个http_thread.post_info 是处理 get_info_url



        // show the hint button after a short delay
        handler.sendEmptyMessageDelayed(TISHI_FLAG, 3000);

    }

    /**
     * Left empty; all view binding and listener setup happens in initData.
     */
    @Override
    protected void initView() {

    }

    /**
     * Parses the info reply and fills every section; only code "0" changes the screen. getString
     * throws JSONException for a missing key, so fields set before that key keep their new text
     * and later ones are left as they were.
     */
    private void analyse_info(String data) {
        JSONObject first_jsonObject;
        try {
            first_jsonObject = (JSONObject) new JSONTokener(data).nextValue();
            if (first_jsonObject.getString("code").equals("0")) {
                // The count is wrapped in a font tag so Html.fromHtml colours just the number.
                postApplyText.setText(Html.fromHtml("已有<font color='#FF5d5e'>" + first_jsonObject.getString("applyCount") + "</font>人申请"));
                JSONObject recruitmentInfo=(JSONObject)first_jsonObject.get("dayworkInfo");

                // Share and contact values are stored in fields not declared in this class before
                // any view is filled.
                share_title=recruitmentInfo.getString("app_share_title");
                share_intro=recruitmentInfo.getString("app_share_intro");
                share_image= recruitmentInfo.getString("app_share_image_path");
                share_url=recruitmentInfo.getString("share_url");
                post_phone=recruitmentInfo.getString("contactsSec_phone");
                post_qq=recruitmentInfo.getString("contactsSec_qq");

                postNameText.setText(recruitmentInfo.getString("post_name"));
                companyIntroductionText.setText(recruitmentInfo.getString("short_name") + " | 日结工");
                postMoneyText.setText( recruitmentInfo.getString("day_work_money") + "元/" + recruitmentInfo.getString("day_work_money_unit"));

                // Splits on the full-width semicolon "；", not the ASCII one: "包吃；包住" gives two
                // labels, text without that separator gives one, and an empty string gives a
                // single empty label.
                String welfare_label[] = recruitmentInfo.getString("day_work_welfare").split("；");
                // Clearing first keeps a second info reply from adding duplicate labels.
                goodWelfareLayout.removeAllViews();

                for (int i = 0; i < welfare_label.length; i++) {
                    View childView = View.inflate(Post_day_work_detail.this, R.layout.company_welfare_item, null);
                    TextView textView = (TextView) childView.findViewById(R.id.welfare_label_text);
                    textView.setText(welfare_label[i]);
                    textView.setBackgroundResource(R.drawable.shape_corner);
                    textView.setTextColor(Color.parseColor("#ff7942"));
                    goodWelfareLayout.addView(childView);
                }

                // Shows the same money string as the header, built the same way from
                // day_work_money and day_work_money_unit.
                allMoneyText.setText( recruitmentInfo.getString("day_work_money") + "元/" + recruitmentInfo.getString("day_work_money_unit"));
                moneyInfoText.setText( recruitmentInfo.getString("money_details"));
                workContentText.setText( recruitmentInfo.getString("work_content"));
                workTimeText.setText( recruitmentInfo.getString("work_time"));
                workAddressText.setText( recruitmentInfo.getString("work_address"));
                sexRequirementText.setText( recruitmentInfo.getString("sex"));
                day_work_money_time_text.setText( recruitmentInfo.getString("day_work_money_time"));


                // Chooses the age line by the sex field: "男" with man_age_begin 18 and man_age_end
                // 45 gives "男18-45周岁"; any value other than "男" or "女" shows both ranges.
                if (recruitmentInfo.getString("sex").equals("男")) {
                    ageRequirementText.setText("男"+recruitmentInfo.getString("man_age_begin")+"-"+ recruitmentInfo.getString("man_age_end")+"周岁");
                } else if (recruitmentInfo.getString("sex").equals("女")) {
                    ageRequirementText.setText("女"+recruitmentInfo.getString("woman_age_begin")+"-"+ recruitmentInfo.getString("woman_age_end")+"周岁");
                } else
                    ageRequirementText.setText("男"+recruitmentInfo.getString("man_age_begin")+"-"+ recruitmentInfo.getString("man_age_end")+"周岁"+"    女"
                            +recruitmentInfo.getString("woman_age_begin")+"-"+ recruitmentInfo.getString("woman_age_end")+"周岁");

                companyConditionText.setText( recruitmentInfo.getString("introduction"));

                contractPhoneText.setText(recruitmentInfo.getString("contactsSec_phone"));
                contractQqText.setText(recruitmentInfo.getString("contactsSec_qq"));
                // Shows only the first character of contactsSec followed by "经理"; an empty name
                // falls back to a fixed name, as in Post_info.
                if (recruitmentInfo.getString("contactsSec").equals(""))
                    contractNameText.setText("王经理");
                else
                    contractNameText.setText(recruitmentInfo.getString("contactsSec").subSequence(0,1)+ "经理");

                // Cleared even when feedbackList parses to null, so a reload with no comments
                // empties the list.
                comment_data.clear();
                JsonUtil mjson_util=new JsonUtil();
                // When the parser returns null nothing is added; notifyDataSetChanged still runs,
                // so the list redraws from the current contents.
                if(mjson_util.parseJsonArrayStrToListForMaps( first_jsonObject.getString("feedbackList"))!=null) {
                    comment_data.addAll(mjson_util.parseJsonArrayStrToListForMaps(first_jsonObject.getString("feedbackList")));//需将json数据转换为List<Map<String,Object>>.在之后会调用

                }
                comment_adapter.notifyDataSetChanged();





            }

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    @Override
    protected int setLayout() {
        // Layout resource for this screen, returned to the base class.
        return R.layout.day_work_info_interface;
    }
}
