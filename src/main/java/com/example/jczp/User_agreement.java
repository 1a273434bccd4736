/*
 * Shows the registration agreement page from the server in a WebView. A progress bar appears when
 * a page starts loading, follows the load percentage and hides when the page finishes. JavaScript
 * alerts from the page are shown as native dialogs. The back button returns to the previous
 * screen.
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

public class User_agreement extends BaseActivity implements View.OnClickListener{
    private Button back_button;
    private WebView user_agreement_webview;
    private ProgressBar progressBar;

    private WebViewClient webViewClient = new WebViewClient() {
        // 不等页面加载完成就会回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // 页面加载完成的时候会回调
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        // 防止加载网页时调起系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The superclass returns false, so the WebView loads the clicked link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        // 显示页面加载的进度的回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        // 接收页面标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        //js交互页面的对话框回调
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is shown as a dialog that cannot be cancelled. result.confirm() runs at
            // once, so the page script continues without waiting for the button. Returning true
            // tells the WebView the alert is handled, so its default dialog is not shown as well.
            AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());
            dialog.setMessage(message).setPositiveButton("确定", null);
            dialog.setCancelable(false);
            dialog.create().show();
            result.confirm();
            return true;
        }
    };

    @Override
    protected void initData() {
        back_button = findViewById(R.id.back_button);
        user_agreement_webview = findViewById(R.id.user_agreement_webview);
        progressBar = findViewById(R.id.progressbar);

        // The agreement page is loaded from the same IP_address base used by the app's API calls.
        user_agreement_webview.loadUrl(getString(R.string.IP_address) + "/uploads/protocol/zhucexieyi.html");

        // 将WebChromeClient子类设置给WebView
        user_agreement_webview.setWebChromeClient(webChromeClient);
        // 将WebViewClient子类设置给WebView
        user_agreement_webview.setWebViewClient(webViewClient);

        // JavaScript is enabled here so that the page's alerts can reach onJsAlert. Caching is
        // turned off, so each visit fetches the agreement fresh.
        WebSettings webSettings = user_agreement_webview.getSettings();
        // 支持 JavaScript脚本功能，系统默认是不支持的
        webSettings.setJavaScriptEnabled(true);
        // 设置加载的模式，LOAD_NO_CACHE 不使用缓存，只从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 充满父容器
        webSettings.setUseWideViewPort(true);
        // 充满宽度
        webSettings.setLoadWithOverviewMode(true);

        // 隐藏系统默认缩放控件
        webSettings.setDisplayZoomControls(false);

        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_agreement_interface;
    }
}
