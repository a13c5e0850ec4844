/*
 * Loads the URL from the intent into a WebView; the close button finishes the screen.
 */
package com.zalletix.freemusicsong.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.zalletix.freemusicsong.R;

/**
 * Shows the web page given in the extra "URL".
 */
public class WebViewActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        WebView webView = (WebView) findViewById(R.id.webview_web);
        webView.loadUrl(getIntent().getStringExtra("URL"));

        findViewById(R.id.webview_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
