/*
 * Shows the wallet agreement page from the server in a WebView. A progress bar is shown, advanced
 * and hidden by the two client objects as the page loads. JavaScript is enabled, and alerts raised
 * by the page appear as native dialogs.
 */
package com.example.jczp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.example.base.BaseActivity;

public class User_jingcai_agreement extends BaseActivity implements View.OnClickListener{

    private Button back_button;
    private WebView user_jingcai_agreement_webview;
    private ProgressBar progressBar;

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_jingcai_agreement_interface;
    }

    /**
     * Shows the progress bar at each page start and hides it on finish, so it also reappears for
     * links followed inside the page.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default result, so links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the bar's default maximum.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            //监听js处理弹窗的响应
            //这样一来，无论是谁控制的弹框，都能够响应
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed at once rather than on dismissal, so the page's script
            // continues while the dialog is still open. Returning true stops the WebView from
            // showing its own alert.
            result.confirm();
            return true;
        }

    };

    @Override
    protected void initData() {
        back_button = (Button)findViewById(R.id.back_button);
        user_jingcai_agreement_webview = (WebView)findViewById(R.id.user_jingcai_agreement_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        user_jingcai_agreement_webview.loadUrl(getString(R.string.IP_address) + "/uploads/protocol/wallet.html");
        user_jingcai_agreement_webview.setWebChromeClient(webChromeClient);
        user_jingcai_agreement_webview.setWebViewClient(webViewClient);
        WebSettings webSettings = user_jingcai_agreement_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启用JS
        // Skips the cache so each visit loads the current agreement text.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Honours the page's viewport meta tag, which the next setting then scales to fit.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 视图大小自适应屏幕
        webSettings.setDisplayZoomControls(false);// 隐藏缩放控件


        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                this.onBackPressed();
                break;
        }
    }
}
