/*
 * Shows the points rules page from the server in a WebView, with a progress bar and a back button.
 * initData, not initView, looks up the views, starts loading the page, installs the chrome and
 * view clients, and adjusts the settings. The two clients share the progress bar: one sets its
 * value, and the other shows it when a page starts and hides it when the page finishes.
 */
package com.example.jczp.score;

import android.annotation.SuppressLint;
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
import com.example.jczp.R;

public class Score_agreement extends BaseActivity implements View.OnClickListener{
    private Button back_button;
    private WebView score_agreement_webview;
    private ProgressBar progressBar;
    @Override
    protected int setLayout() {
        return R.layout.score_agreement_interface;
    }

    /**
     * Left empty because all view setup happens in initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        back_button = findViewById(R.id.back_button);
        score_agreement_webview = findViewById(R.id.score_agreement_webview);
        progressBar = findViewById(R.id.progressbar);
        score_agreement_webview.loadUrl(getString(R.string.IP_address) + "/uploads/protocol/score.html");
        score_agreement_webview.setWebChromeClient(webChromeClient);
        score_agreement_webview.setWebViewClient(webViewClient);
        // JavaScript is enabled for the page and the cache is bypassed, so each visit fetches the
        // page again. The wide viewport with overview mode fits the page to the screen width, and
        // the on-screen zoom buttons are hidden.
        WebSettings webSettings = score_agreement_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        back_button.setOnClickListener(this);
    }

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // A page alert() is shown as a native dialog that the user must close with its button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The result is confirmed at once, so the page's script continues without waiting for
            // the tap. Returning true stops the WebView from showing its own dialog.
            result.confirm();
            return true;
        }
    };

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The default returns false, so links open inside this WebView.
            return super.shouldOverrideUrlLoading(view,url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };
}
