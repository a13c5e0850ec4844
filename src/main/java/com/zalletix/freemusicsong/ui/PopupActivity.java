/*
 * Shows a full-screen popup image described by the launching intent's extras "Cmd", "Img" and
 * "Link". The image is fetched with Volley's NetworkImageView, with a placeholder shown until it
 * loads. A non-empty link makes the image open that URL in a viewer. Any action that dismisses
 * "for today" saves the current time in seconds under "NotiTime" through Util.setSpInt.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.util.Util;

public class PopupActivity extends FragmentActivity {
	private static final String TAG = "PopupActivity";
	private ApplicationSetting m_app;
	private ImageLoader m_volleyImageLoader = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup);

		m_app = (ApplicationSetting)getApplicationContext();
		m_volleyImageLoader = m_app.getImageLoader();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}

		// All three extras are dereferenced below, so the launching intent must supply "Cmd" and
		// "Link"; a "Cmd" of "S" hides the don't-show-again checkbox.
		String w_Cmd = getIntent().getStringExtra("Cmd");
		String w_strImg = getIntent().getStringExtra("Img");
		final String w_txtUrl = getIntent().getStringExtra("Link");
		
		NetworkImageView w_imgNoti = (NetworkImageView)findViewById(R.id.notipop_img_noti);
		final CheckBox w_cbDay = (CheckBox)findViewById(R.id.notipop_cb_noti);
		TextView w_btClose = (TextView)findViewById(R.id.notipop_bt_colse);

		w_imgNoti.setDefaultImageResId(R.drawable.list_img_noimage);
		w_imgNoti.setImageUrl(w_strImg, m_volleyImageLoader);

		if(w_Cmd.equals("S")){
			w_cbDay.setVisibility(View.GONE);
		} else {
			w_cbDay.setVisibility(View.VISIBLE);
		}
		
		// With an empty link the image is not clickable and only the checkbox or close button
		// dismiss the popup.
		if(!w_txtUrl.equals("")){
			w_imgNoti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(w_cbDay.isChecked()){
						// Stores epoch seconds as an int, for example 1,700,000,000,000 ms stored
						// as 1,700,000,000.
						Util.setSpInt(PopupActivity.this, "NotiTime", (int) (System.currentTimeMillis()/1000) );
					}
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(w_txtUrl));
					startActivity(i);
					finish();
				}
			});
		}
		
		// Tapping the checkbox records the time and closes at once, without opening the link.
		w_cbDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.setSpInt(PopupActivity.this, "NotiTime", (int) (System.currentTimeMillis()/1000) );
				finish();
			}
		});
		
		w_btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(w_cbDay.isChecked()){
					Util.setSpInt(PopupActivity.this, "NotiTime", (int) (System.currentTimeMillis()/1000) );
				}
				finish();
			}
		});
	}
}
