/*
 * Shows a web page from the server host in a WebView, with a back button and a progress bar that
 * appears while a page loads and follows its progress. JavaScript is enabled, caching is off, and
 * alerts raised by the page are shown as native dialogs.
 */
package com.example.jczp;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class Recommend_introduction extends Activity implements View.OnClickListener {
	private Button back_button;
	private WebView recommend_webview;
	private ProgressBar progressBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.recommend_introduction_interface);
    	// android 4.4 沉浸式
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		// On 4.4 and later this makes the status bar translucent so the layout can draw behind
    		// it.
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}
    	
    	back_button = (Button) findViewById(R.id.back_button);
    	recommend_webview = (WebView) findViewById(R.id.recommend_webview);
    	progressBar = (ProgressBar) findViewById(R.id.progressbar);
    	
    	recommend_webview.loadUrl(getString(R.string.IP_address) + "/uploads/protocol/tuijian.html");
    	recommend_webview.setWebChromeClient(webChromeClient);
    	recommend_webview.setWebViewClient(webViewClient);
    	WebSettings webSettings = recommend_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network each time instead of using a cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);
    	
    	back_button.setOnClickListener(this);
    }

    @Override
	public void onClick(View view) {
    	if (view.getId() == R.id.back_button)
    	{
    		onBackPressed();
    	}
	}
    
    /**
     * 加载网页
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //显示进度条
        	progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成后，进度条消失
        	progressBar.setVisibility(View.GONE);
        }

        //点击网页的某个链接时调用此函数，使用默认处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default result lets tapped links load inside this WebView rather than in another
            // app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    
    /**
     * 加载进度
     **/
    private WebChromeClient webChromeClient = new WebChromeClient() {
        //用对话框显示网页的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("???", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The alert is confirmed at once, so the page's script continues without waiting for
            // the dialog to close; returning true stops WebView from showing its own alert.
            result.confirm();
            return true;
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "???????:" + title);
        }
        // newProgress runs from 0 to 100 and is passed to the bar unchanged.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	// 加载进度
        	progressBar.setProgress(newProgress);
        }
    };
}
