/*
 * Ad popup screen: the image comes through the shared Volley ImageLoader, with a placeholder
 * drawable until it loads or when it fails. Tapping the image opens the link with ACTION_VIEW,
 * reports the click to the server with the user id, and closes the screen, while the close button
 * only closes it.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;

/**
 * Shows an ad image (extra "ImageUrl"); a tap opens "UrlLink" and reports the click of ad
 * "AdIndex".
 */
public class ADpopupActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adpopup);

        final ApplicationSetting app = (ApplicationSetting) getApplicationContext();
        // The ad index falls back to 0 when the extra is missing.
        final int adIndex = getIntent().getIntExtra("AdIndex", 0);
        final String url = getIntent().getStringExtra("UrlLink");

        NetworkImageView img = (NetworkImageView) findViewById(R.id.adpopup_img_ad);
        img.setDefaultImageResId(R.drawable.list_img_noimage);
        img.setImageUrl(getIntent().getStringExtra("ImageUrl"), app.getImageLoader());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // The click is reported after the link is opened, tagged as a popup click.
                app.getNet().func_GetAdClick(ADpopupActivity.this, app.mUserId, adIndex, "popup");
                finish();
            }
        });
        findViewById(R.id.adpopup_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
