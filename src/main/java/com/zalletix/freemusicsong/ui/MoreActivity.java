/*
 * Builds the "more" screen, whose rows cover notices, sharing, review, sleep timer, licences,
 * mail, privacy and version. onCreate sets the status bar colour, gets the shared Volley image
 * loader and a KakaoLink builder, and then calls init to wire each row's click handler and init_ad
 * to fetch an optional ad banner. The licence row toggles a hidden box and its arrow icon through
 * misLicence. The alarm row opens AlarmStopDialogFragment. The minutes chosen there return through
 * onDAS_Min, which saves them and reschedules the stop alarm when one is active. The recommend row
 * sends a KakaoTalk feed message linking to the store page, with the user id in the referrer.
 */
package com.zalletix.freemusicsong.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.kakaolink.v2.model.ButtonObject;
import com.kakao.kakaolink.v2.model.ContentObject;
import com.kakao.kakaolink.v2.model.FeedTemplate;
import com.kakao.kakaolink.v2.model.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.KakaoParameterException;
import com.kakao.util.helper.log.Logger;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.dialog.AlarmStopDialogFragment;
import com.zalletix.freemusicsong.util.Util;

public class MoreActivity extends FragmentActivity implements AlarmStopDialogFragment.OnDialogAlarmStopListener {

	private static final String TAG ="MoreActivity";
	
	private ApplicationSetting m_app;
	
	private TextView m_txtTitle, m_txtContent;
	private LinearLayout m_btnAD;
	
	private LinearLayout m_boxLicence2;
	private ImageView m_imgLicence;
	/**
	 * True while the second licence box is visible; it starts false to match the GONE state set in
	 * init.
	 */
	private boolean misLicence = false;
	
	private AlarmStopDialogFragment m_AlarmStopDialogFragment;
	
	private ImageLoader m_volleyImageLoader = null;
	
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.setStatusBarColor(getResources().getColor(R.color.statebar));
		}
		
		m_app = (ApplicationSetting) getApplicationContext();
		m_volleyImageLoader = m_app.getImageLoader();
		
		// A KakaoParameterException is only printed, and both Kakao fields then stay null.
		try {
			kakaoLink = KakaoLink.getKakaoLink(MoreActivity.this);
            kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
        }catch (KakaoParameterException e) { 
            e.printStackTrace(); 
        }
		
		init();
		init_ad();
	}
	
	private void init() {
		LinearLayout boxNoti = (LinearLayout)findViewById(R.id.more_box_noti);
		LinearLayout boxRecom = (LinearLayout)findViewById(R.id.more_box_recom);
		LinearLayout boxRecomAll = (LinearLayout)findViewById(R.id.more_box_recomall);
		LinearLayout boxReview = (LinearLayout)findViewById(R.id.more_box_review);
		LinearLayout boxAlarm = (LinearLayout)findViewById(R.id.more_box_alarm);
		
		LinearLayout boxLicence = (LinearLayout)findViewById(R.id.more_box_licence);
		m_boxLicence2 = (LinearLayout)findViewById(R.id.more_box_licence2);
		TextView txtLink = (TextView)findViewById(R.id.more_btn_txtlink);
		TextView txtLink2 = (TextView)findViewById(R.id.more_btn_txtlink2);
		
		LinearLayout boxMail = (LinearLayout)findViewById(R.id.more_box_mail);
		LinearLayout boxPrivacy = (LinearLayout)findViewById(R.id.more_box_privacy);
		LinearLayout boxVersion = (LinearLayout)findViewById(R.id.more_box_version);
		ImageView btnClose = (ImageView)findViewById(R.id.more_btn_close);
		
		m_imgLicence = (ImageView)findViewById(R.id.more_img_licence);
		
		TextView txtVesion = (TextView)findViewById(R.id.more_txt_version);
		// Version label made of the "ver." prefix and Util.getAppVersion.
		txtVesion.setText("ver." + Util.getAppVersion(this));
		
		// The collapsed start state must agree with misLicence being false, since the toggle
		// handler flips based on that flag.
		m_boxLicence2.setVisibility(View.GONE);
		m_imgLicence.setImageResource(R.drawable.list_btn_play);
		
		btnClose.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				MoreActivity.this.finish();
			}
		});
		boxNoti.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, NotiActivity.class);
				startActivity(intent);
			}
		});
		boxRecom.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Sends the KakaoTalk feed message built in sendKakaoTalkLink.
				MoreActivity.this.sendKakaoTalkLink();
			}
		});
		boxRecomAll.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Opens the system share chooser with a plain-text promotion that ends in this
				// package's store page.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "최신곡 및 인기차트를 뮤직송에서 무료로 감상하세요!\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, "공유하기"));
			}
		});
		boxReview.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				String strAppName = getPackageName();
				// Tries the store app's market URI first and falls back to the store web page when
				// no activity handles it.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strAppName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + strAppName)));
				}
			}
		});
		boxAlarm.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Passes the current minute setting so the dialog opens with it; the user's choice
				// comes back in onDAS_Min.
				m_AlarmStopDialogFragment.show(m_app.mMinute, getSupportFragmentManager());
			}
		});
		boxLicence.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Each click flips the state: an open box is hidden with the play arrow, and a
				// closed box is shown with the down arrow.
				if(misLicence) {
					misLicence = false;
					
					m_boxLicence2.setVisibility(View.GONE);
					m_imgLicence.setImageResource(R.drawable.list_btn_play);
				}else {
					misLicence = true;
					
					m_boxLicence2.setVisibility(View.VISIBLE);
					m_imgLicence.setImageResource(R.drawable.list_btn_play_down);
				}
			}
		});
		// The blue colour and HTML underline make the text look like a link; the click handler
		// opens the same page in a browser.
		txtLink.setTextColor(Color.BLUE);
		txtLink.setText(Html.fromHtml("<u>https://soundcloud.com/pages/dmca_policy</u>"));
		txtLink.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/pages/dmca_policy")));
			}
		});
		txtLink2.setTextColor(Color.BLUE);
		txtLink2.setText(Html.fromHtml("<u>http://www.youtube.com/t/dmca_policy</u>"));
		txtLink2.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/t/dmca_policy")));
			}
		});
		boxMail.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Opens a mail composer through a mailto URI.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@musicapp.example")));
			}
		});
		boxPrivacy.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
				// WebViewActivity gets the privacy page address under the "URL" extra key.
				intent.putExtra("URL", "https://music.musicapp.example/public/musicsong_privacy_agreement.php");
				startActivity(intent);
			}
		});
		boxVersion.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				String strAppName = getPackageName();
				// Same store-app-then-web fallback as the review row.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strAppName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + strAppName)));
				}
			}
		});
		
		// Created after the listeners are registered; the alarm row reads this field only when
		// clicked, so it is set by then.
		m_AlarmStopDialogFragment = AlarmStopDialogFragment.newInstance(this);
	}
	
	private void init_ad() {
		m_btnAD = (LinearLayout)findViewById(R.id.more_box_ad);
		final NetworkImageView imgAd = (NetworkImageView)findViewById(R.id.more_ad_img);
		m_txtTitle = (TextView)findViewById(R.id.more_ad_title);
		m_txtContent = (TextView)findViewById(R.id.more_ad_content);
		
		// The banner's visibility is decided only when the server answers: hidden on failure or an
		// empty title, shown with content otherwise.
		m_app.getNet().func_GetOptionAD(this, m_app.mUserId, new Net.OnResponseListener() { 
		
			@Override
			public void onSuccess(Net.ResponseResult result) {
				Net.ResultOptionAD resultAD = (Net.ResultOptionAD)result;
				
				// An empty title means there is no ad to show.
				if("".equals(resultAD.Title)) {
					m_btnAD.setVisibility(View.GONE);
				}else {
					imgAd.setDefaultImageResId(R.drawable.list_img_noimage);
					imgAd.setImageUrl(resultAD.Image, m_volleyImageLoader);
					m_txtTitle.setText(resultAD.Title);
					
					// The server separates lines with "|", e.g. "A|B" is shown as two lines.
					String strContent = resultAD.Content.replace("|", "\n");
					m_txtContent.setText(strContent);
					
					//referrer
					final String adUrl;
					String referrer = resultAD.Url;
					boolean bADParam = true;
					// Only a non-empty URL containing one of the three package prefixes gets the
					// referrer suffix. For example, a URL containing "com.zalletix." becomes URL +
					// "&referrer=musicsong#" + id + "#" + id. Any other URL is opened unchanged.
					if("".equals(referrer)) {
						bADParam = false;
					}else if(referrer.contains("com.zalletix.") || referrer.contains("com.radiotime.dio") || referrer.contains("com.musicsong.")) {
						bADParam = true;
					}else {
						bADParam = false;
					}
					if(bADParam) referrer += "&referrer=musicsong#" + m_app.mUserId + "#" + m_app.mUserId;
					// Final copy so the click listener below can capture it.
					adUrl = referrer;
					
					m_btnAD.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
						}
					});
					
					m_btnAD.setVisibility(View.VISIBLE);
				}
			}
		
			@Override
			public void onFailure(String strError) {
				// A failed request hides the banner.
				m_btnAD.setVisibility(View.GONE);
			}
		}); 
	}
	
	private void sendKakaoTalkLink(){
	    // "%23" is the encoded '#', so the referrer has the same shape as the ad referrer, with
	    // kakaolink as the source, the user id twice and a trailing separator.
	    final String url = "https://play.google.com/store/apps/details?id=com.zalletix.freemusicsong&referrer=kakaolink%23" + m_app.mUserId + "%23" + m_app.mUserId + "%23";
	    String message = "뮤직송 - 무료 음악 감상";

	    // The feed has one content block with the title text, image and link, a description, and
	    // one button pointing to the same store URL.
	    FeedTemplate params = FeedTemplate
	          .newBuilder(ContentObject.newBuilder(message,
	                         "https://music.musicapp.example/images/kakao_musicsong_new.jpg",
	                         LinkObject.newBuilder().setWebUrl(url)
	                                   .setMobileWebUrl(url)
	                                   .build())
	                   .setDescrption("금주의 인기차트 및 최신곡을 뮤직송에서 무료로 감상하세요!")
	                   .build())
	          .addButton(new ButtonObject("플레이스토어에서 보기", LinkObject.newBuilder().setWebUrl(url)
	                                                               .setMobileWebUrl(url)
	                                                               .build()))
	          .build();

	      // Both outcomes are only written to the Kakao logger at error level; the user sees no
	      // feedback.
	      KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() { 

	          @Override
	          public void onFailure(ErrorResult errorResult) {
	              Logger.e(errorResult.toString());
	          }

	          @Override
	          public void onSuccess(KakaoLinkResponse result) {
	              Logger.e(result.toString());
	          }
	      });
	}
	
	@Override 
	public void onDAS_Min(int nMinute) {
		m_app.mMinute = nMinute;
	    // Stored through Util.setSpInt under the key "AlarmStopMin" in addition to the application
	    // field.
	    Util.setSpInt(this, "AlarmStopMin", nMinute);	
	    // Only an active sleep stop is rescheduled: the old alarm is released, the stop time is
	    // set from now and a new alarm is set. For example, 30 minutes gives now + 1,800,000 ms.
	    // With no active stop, only the value is saved.
	    if(m_app.mIsAlarmStop) {
	    	Util.releaseAlarmStop(this);
			m_app.mStopTime = System.currentTimeMillis() + (1000 * 60 * nMinute);
			Util.setAlarmStop(this, nMinute);
			
			Toast.makeText(this, nMinute+"분 후 노래가 정지됩니다.", Toast.LENGTH_SHORT).show();
	    }
	}
}
