/*
 * Loads the agreement page from the app's own server into a WebView and offers agree and decline
 * buttons.
 */
package com.zalletix.freemusicsong.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.zalletix.freemusicsong.R;

/**
 * Shows the privacy agreement on first start. Agreeing returns RESULT_OK to IntroActivity's
 * request 99; declining or going back returns nothing, and IntroActivity closes.
 */
public class PrivacyActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        WebView webView = (WebView) findViewById(R.id.privacy_webview);
        webView.loadUrl(getString(R.string.server_url) + "/public/musicsong_privacy_agreement.php");

        findViewById(R.id.privacy_btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so it reaches the caller; decline finishes
                // without setting one, which leaves the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.privacy_btn_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
