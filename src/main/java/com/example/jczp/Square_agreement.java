/*
 * Shows the registration agreement page from the server address in a WebView, with a progress bar
 * driven by two client objects. The view client shows the bar when a page starts and hides it when
 * it finishes, while the chrome client feeds load progress into it and turns page alerts into
 * native dialogs. Settings turn on JavaScript, skip the cache and fit the page to the screen.
 */
package com.example.jczp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.example.base.BaseActivity;

public class Square_agreement extends BaseActivity implements View.OnClickListener {

    private WebView square_agreement_webview;
    private ProgressBar progressBar;
    private Button back_button;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default, so link taps get WebView's standard handling.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("page_log", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // A null listener means the OK button only closes the dialog.
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            // The result is confirmed as soon as the dialog is shown, so page script goes on
            // without waiting for the tap; returning true stops WebView from showing its own
            // alert.
            result.confirm();
            return true;
        }
    };

    @Override
    protected void initData() {
        back_button=(Button)findViewById(R.id.back_button);
        square_agreement_webview = (WebView) findViewById(R.id.square_agreement_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        square_agreement_webview.loadUrl(getString(R.string.IP_address) + "/uploads/protocol/zhucexieyi.html");
        square_agreement_webview.setWebChromeClient(webChromeClient);
        square_agreement_webview.setWebViewClient(webViewClient);
        WebSettings setting = square_agreement_webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // Hides the on-screen zoom buttons.
        setting.setDisplayZoomControls(false);
        back_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.square_agreement_interface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // The back button takes the same path as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
