/*
 * Shows one web page in a WebView with a progress bar. initData sets up the view and loads
 * page_url(). By default the URL comes from the "url" extra, and subclasses override page_url for
 * fixed pages. The two client fields tie the bar to loading: it is shown when a page starts,
 * updated as it loads, and hidden when it finishes.
 */
package com.example.jczp.huodong;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.example.base.BaseActivity;
import com.example.jczp.R;

/**
 * H5 page of an advertisement or activity; extra url.
 */
public class Banner_h5 extends BaseActivity implements View.OnClickListener {
    private Button back_button;
    private WebView webview;
    private ProgressBar progressBar;

    /**
     * Shows the bar at each page start, redirects included, and hides it when loading finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Progress arrives as 0 to 100 and is passed to the bar as is.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    protected void initData() {
        back_button = (Button) findViewById(R.id.back_button);
        webview = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No cache, so every visit fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With the next setting, the page's viewport is honoured and the page is zoomed out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // A null URL leaves the WebView blank. page_url is called twice, so an override must
        // return the same value both times.
        if (page_url() != null) {
            webview.loadUrl(page_url());
        }
        back_button.setOnClickListener(this);
    }

    /* The page comes from the carousel or the activity grid of ZT_host; the fixed pages name theirs. */
    protected String page_url() {
        return getIntent().getStringExtra("url");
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
        return R.layout.banner_h5_interface;
    }
}
