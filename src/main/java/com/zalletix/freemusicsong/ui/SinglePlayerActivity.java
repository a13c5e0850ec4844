/*
 * Runs a full-screen player for one song on top of the application-wide media player, and reacts
 * to that player through the MideaPlayListener callbacks. onCreate reads the song and player type
 * from the launching intent, registers this activity as a listener and hands the song to the
 * application. Most controls answer with a loading toast until onMPSetMusic sets m_isReady. During
 * playback, playHandler polls the player to move the seek bar and highlight synced lyric lines in
 * m_ArrList, which func_Lyric and func_LyricCheck fill from the song or from the network. The
 * screen also adds songs to albums, sends reports, opens the music video, downloads the mp3 on a
 * worker thread, and switches between its own banner and an ad view.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AdBannerInfo;
import com.zalletix.freemusicsong.data.LyricInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.listener.MideaPlayListener;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.adapter.LyricListAdapter;
import com.zalletix.freemusicsong.ui.dialog.MyAlbumListDialogFragment;
import com.zalletix.freemusicsong.ui.dialog.ReportDialogFragment;
import com.zalletix.freemusicsong.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SinglePlayerActivity extends FragmentActivity implements MideaPlayListener, 
						MyAlbumListDialogFragment.OnDialogMyAlbumListener, ReportDialogFragment.OnDialogReportListener, LyricListAdapter.OnLyricListListener, CaulyAdViewListener
{
	private static final String TAG = "SinglePlayerActivity";

	private ApplicationSetting m_app = null;
	private ImageLoader 	m_volleyImageLoader = null;
	
	private MyAlbumListDialogFragment		m_MyAlbumListDialogFragment;
	private ReportDialogFragment			m_ReportDialogFragment;
	private LyricListAdapter 				m_Adapter;
	
	/**
	 * False from the start and again in onMPReadyMusic, true only after onMPSetMusic. Most click
	 * handlers and onBackPressed check it before acting.
	 */
	private boolean		m_isReady 		= false;
	private boolean		m_isLyric 		= false;
	private boolean		m_isReport 		= false;
	private boolean     m_isMusicVideo  = false;
	
	/**
	 * Player type from the intent. 0 enables lyrics unconditionally, and any value above 0 starts
	 * with reporting disabled. 1 also skips the cover image, reporting and album adds.
	 */
	private int			m_isType 		= 0;
	/**
	 * Album index from the intent, -1 when absent. It is passed through unchanged to
	 * func_AddAlbumMusic.
	 */
	private int         m_AlbumIdx      = -1;
	/**
	 * Index of the next lyric line playHandler will highlight. func_ResetLyric recomputes it after
	 * a seek or stop.
	 */
	private int			m_LyricPosition	= 0;
	/**
	 * Last highlighted index. playHandler compares it with m_LyricPosition to choose the scroll
	 * direction.
	 */
	private int			m_LyricPositionBefore	= 0;

	private SongInfo	m_SongInfo;
	
	private ListView 		m_ListView;
	private ImageView		m_btnPlay;
	private ImageView		m_btnLimit;
	private ImageView		m_btnReport;
	private ImageView		m_btnLyric;
	private ImageView		m_btnMusicVideo;
	private ImageView		m_btnAlbumAdd;
	private SeekBar			m_seekPlay;
	private TextView		m_txtTimeNow;
	private TextView		m_txtTimeEnd;
	private LinearLayout	m_boxBanner;
	private NetworkImageView	m_imgBanner;
	private LinearLayout	m_boxBannerCauly;
	
	private EditText		m_etDelay;
	
	private TextView	m_txtLyric;
	/**
	 * Backing list of LyricListAdapter, so after changing it the code calls notifyDataSetChanged
	 * for the ListView to show the change.
	 */
	private ArrayList<LyricInfo>	m_ArrList;
	private LinearLayout	m_boxLyric;
	private ScrollView 		m_scvLyric;
	
	/**
	 * Posts to the main thread, which lets showToast be called from the download thread.
	 */
	private Handler			m_hUIHandler;
	
	private CaulyAdView xmlAdView;
	
	/**
	 * Latest banner from the server, or null. The ad callbacks use it to decide whether the own
	 * banner can be shown instead of the ad view.
	 */
	private AdBannerInfo	m_ADInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These flags let the player turn the screen on and appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
						 	WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		setContentView(R.layout.dialog_player);
		
		m_app = (ApplicationSetting)getApplicationContext();
		m_volleyImageLoader = m_app.getImageLoader();
		
		m_hUIHandler = new Handler();
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
		{
		    getWindow().setStatusBarColor(getResources().getColor(R.color.statebar));
		}
				
		Intent intent 	= getIntent();

		// The song arrives serialized in the intent. init dereferences its Image and Title, so it
		// must not be null.
		m_SongInfo 	= (SongInfo)intent.getSerializableExtra("SongInfo");
		m_isType 	= intent.getIntExtra("PlayerType", 0);
		m_AlbumIdx  = intent.getIntExtra("AlbumIndex", -1);

		// Any non-zero-positive type marks the song as already reported, which greys out the
		// report button and makes its click a no-op.
		if(m_isType > 0) m_isReport = true;
		
		init();
		
		// The listener is registered before setSingleSetting, so any callbacks that call triggers
		// reach this activity.
		m_app.addMideaPlayListener(this);
		m_app.setSingleSetting(m_SongInfo);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the 100 ms polling loop so it no longer touches the player or views of the
		// destroyed activity.
		playHandler.removeMessages(0);
		
		m_app.removeMideaPlayListener(this);
		m_app.removeSinglePlayer();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is ignored with a toast while the song is loading.
		if(m_isReady) finish();
		else showToast("음악을 로딩중입니다.");		
	}

	private void init()
	{
		m_ArrList	= new ArrayList<LyricInfo>();
		m_Adapter = new LyricListAdapter(SinglePlayerActivity.this, m_ArrList, this);
		m_ListView = (ListView)findViewById(R.id.dil_player_lyriclist);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.setDivider(null);

		NetworkImageView	imgMusic	= (NetworkImageView)findViewById(R.id.dil_player_img_music);
		ImageView 			btnClose	= (ImageView)findViewById(R.id.dil_player_btn_close);
		m_seekPlay						= (SeekBar)findViewById(R.id.dil_player_seekbar);
		TextView txtTitle 	= (TextView)findViewById(R.id.dil_player_txt_title);
		m_btnPlay						= (ImageView)findViewById(R.id.dil_player_btn_play);
		m_btnLimit						= (ImageView)findViewById(R.id.dil_player_btn_limit);
		m_btnLyric						= (ImageView)findViewById(R.id.dil_player_btn_lyric);
		m_btnMusicVideo                 = (ImageView)findViewById(R.id.dil_player_btn_mv);
		m_btnAlbumAdd					= (ImageView)findViewById(R.id.dil_player_btn_album);
		m_btnReport						= (ImageView)findViewById(R.id.dil_player_btn_report);
		
		m_boxLyric						= (LinearLayout)findViewById(R.id.dil_player_lyricbox);
		m_scvLyric						= (ScrollView)findViewById(R.id.dil_player_scv_lyric);
		m_txtLyric 						= (TextView)findViewById(R.id.dil_player_txt_lyric);
		
		m_txtTimeNow	= (TextView)findViewById(R.id.dil_player_txt_timenow);
		m_txtTimeEnd	= (TextView)findViewById(R.id.dil_player_txt_timeend);
		
		// The report icon reflects the initial m_isReport. func_ErrorMusic switches it to the off
		// image after a successful report.
		if(m_isReport) m_btnReport.setImageResource(R.drawable.musicone_btn_report_off);
		else		   m_btnReport.setImageResource(R.drawable.musicone_btn_report);
		
		String strImg = m_SongInfo.Image;
		
		// Rewrites the cover URL to a larger variant. For example, "...-t300x300.jpg" becomes
		// "...-t500x500.jpg". replaceAll treats its patterns as regular expressions, so each '.'
		// matches any character.
		if(strImg.indexOf("-t300x300.jpg") != -1)
		{
			strImg = strImg.replaceAll("t300x300.jpg", "t500x500.jpg");
		}
		else if(strImg.indexOf("i1.sndcdn.com") != -1)
		{
			strImg = strImg.replaceAll("large.jpg", "t500x500.jpg");
		}
		else if(strImg.indexOf("thumbnail") != -1 )
		{
			strImg = strImg.replaceAll("thumbnail", "images");
		}
		
		imgMusic.setDefaultImageResId(R.drawable.list_img_noimage);
		// Type 1 leaves the default no-image picture in place.
		if(m_isType != 1) imgMusic.setImageUrl(strImg, m_volleyImageLoader);
		
		// Lyric, video and album buttons start in their off images. onMPSetMusic and
		// func_SetMusicVideo switch them on once the song is ready.
		m_btnLyric.setImageResource(R.drawable.musicone_btn_lyric_off);
		m_btnMusicVideo.setImageResource(R.drawable.musicone_btn_mv_off);
		m_btnAlbumAdd.setImageResource(R.drawable.musicone_btn_album_off);
		
		m_seekPlay.setProgress(0);
		m_seekPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				if(m_isReady)
				{
					// The polling loop is stopped before the seek and restarted afterwards, so the
					// lyric position is recomputed from the new time before playHandler advances
					// it.
					playHandler.removeMessages(0);
					int nPos = seekBar.getProgress();
					m_app.getMdiaPlayer().seekTo(nPos);
					
					func_ResetLyric();
					
					playHandler.sendEmptyMessage(0);
				}
				else 	showToast("음악을 로딩중입니다.");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
		});
		
		txtTitle.setText(m_SongInfo.Title);
		txtTitle.setSelected(true);
		
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(m_isReady) finish();
				else 		 showToast("음악을 로딩중입니다.");
			}
		});
		
		m_btnPlay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(m_isReady)
				{
					m_app.setPlay();
				}
				else 		showToast("음악을 로딩중입니다.");
			}
		});
		
		m_btnLimit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(m_isReady)
				{
					// The button toggles only between 2 and 0. Value 1 is never set here, but
					// func_SetLimitImg still shows an image for it when it is set elsewhere.
					if(m_app.getLimit() != 2)
					{
						m_app.setLimit(2);
						showToast("한곡 무한듣기가 설정되었습니다.");
					}
					else
					{
						m_app.setLimit(0);
						showToast("한곡 무한듣기가 해지되었습니다.");
					}
				}
				else 		 showToast("음악을 로딩중입니다.");
			}
		});
		
		m_btnAlbumAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(m_isReady)
				{
					m_MyAlbumListDialogFragment.show(m_SongInfo.MusicIdx, false, m_SongInfo, getSupportFragmentManager());
				}
				else 		showToast("음악을 로딩중입니다.");
			}
		});
		
		m_btnReport.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Reporting is ignored for type 1 and after a report has already succeeded.
				if(m_isType != 1)
				{
					if(m_isReport) return;
					if(m_isReady)
					{
						m_ReportDialogFragment.show(getSupportFragmentManager());
					}
					else 		showToast("음악을 로딩중입니다.");
				}
			}
		});
		
		m_btnLyric.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// The lyric panel is available for type 0 or when the song has a positive LyricId,
				// the same rule onMPSetMusic uses to light the button.
				if(m_isType == 0 	
				|| 	m_SongInfo.LyricId > 0) 
				{
					if(m_isReady)
					{
						func_Lyric(m_SongInfo);
					}
					else 		showToast("음악을 로딩중입니다.");
				}
			}
		});

		m_btnMusicVideo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// m_isMusicVideo is set only by func_SetMusicVideo, so the button does nothing
				// until a non-empty MusicVideo has been seen.
				if(!m_isReady || !m_isMusicVideo) return;

				if(!"".equals(m_SongInfo.MusicVideo)){
					// Playback is paused before the video screen starts.
					m_app.setPause();
					Intent pIntent = new Intent(SinglePlayerActivity.this,  MVYouTubeActivity.class);
					pIntent.putExtra("SongInfo", m_SongInfo);
					startActivity(pIntent);
				}
			}
		});

		// The dialogs are created after the click listeners, but they exist before any click can
		// run because a click needs the UI that init is building.
		m_MyAlbumListDialogFragment = MyAlbumListDialogFragment.newInstance(SinglePlayerActivity.this);
		m_MyAlbumListDialogFragment.setCancelable(false);
		
		m_ReportDialogFragment = ReportDialogFragment.newInstance(SinglePlayerActivity.this);
	
		m_boxBanner = (LinearLayout)findViewById(R.id.dil_player_box_banner);
		m_imgBanner = (NetworkImageView)findViewById(R.id.dil_player_img_banner);
		m_boxBannerCauly = (LinearLayout)findViewById(R.id.dil_player_box_bannercauly);
		
		func_SetCauly();
		
		// The controls set up in inittest are wired only for these three user ids.
		if(m_app.mUserId == 1003 || m_app.mUserId == 1004 || m_app.mUserId == 1012) inittest();
	}
	
	/**
	 * Wires extra controls for editing the lyric delay and the song status. Each numeric field is
	 * parsed with Integer.parseInt, so non-numeric input throws NumberFormatException inside the
	 * click.
	 */
	private void inittest()
	{
		LinearLayout	boxTest			= (LinearLayout)findViewById(R.id.test_box);
		TextView		txtDelay		= (TextView)findViewById(R.id.test_txt_delay);
		m_etDelay						= (EditText)findViewById(R.id.test_et_delay);
		LinearLayout	btnDelay		= (LinearLayout)findViewById(R.id.test_btn_delay);
        LinearLayout	btnDelaySave 	= (LinearLayout)findViewById(R.id.test_btn_delaysave);
		LinearLayout	btnStatusY 	= (LinearLayout)findViewById(R.id.test_btn_status_y);
		LinearLayout	btnStatusN 	= (LinearLayout)findViewById(R.id.test_btn_status_n);
		
		txtDelay.setText(m_SongInfo.MusicIdx + " ");
		m_etDelay.setText(m_SongInfo.LyricDelay + "");
		btnDelay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Changes the delay only in memory. It affects the next func_ResetLyric and the
				// playHandler timing, but nothing is sent to the server.
				m_SongInfo.LyricDelay = Integer.parseInt(m_etDelay.getText().toString());
			}
		});
		
		btnDelaySave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				m_app.getNet().func_SetLyricDelay(SinglePlayerActivity.this, m_app.mUserId,  m_SongInfo.MusicIdx,  Integer.parseInt(m_etDelay.getText().toString()), null);
				showToast("가사 싱크를 수정 하였습니다.");
			}
		});
		
		btnStatusY.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				m_app.getNet().func_SetSongStatus(SinglePlayerActivity.this, m_app.mUserId, m_SongInfo.MusicIdx, "Y", null);
				showToast("정상곡으로 변경하였습니다.");
			}
		});
		
		btnStatusN.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				m_app.getNet().func_SetSongStatus(SinglePlayerActivity.this, m_app.mUserId, m_SongInfo.MusicIdx, "N", null);
				showToast("불량곡으로 변경하였습니다.");
			}
		});
		
		
		// Shows the box only for the same three ids that called this method, and hides it
		// otherwise.
		if(m_app.mUserId == 1003 || m_app.mUserId == 1004 || m_app.mUserId == 1012) boxTest.setVisibility(View.VISIBLE);
		else 		 boxTest.setVisibility(View.GONE);
	}
	
	/**
	 * Maps the application's limit mode to the button image: 2, 1 and 0 each have their own image,
	 * and any other value leaves the image unchanged.
	 */
	private void func_SetLimitImg()
	{
		switch(m_app.getLimit())
		{
		case 2:	 m_btnLimit.setImageResource(R.drawable.musicone_btn_onenolimit); break;
		case 1:	 m_btnLimit.setImageResource(R.drawable.musicone_btn_nolimit); break;
		case 0:	 m_btnLimit.setImageResource(R.drawable.musicone_btn_limit);
		}
	}
	
	/**
	 * Adds the song to the chosen playlist on the server, passing m_AlbumIdx along. On success it
	 * refreshes the application's album list.
	 */
	private void func_SetMusicAdd(int p_PlayListId, int mAlbumMusicIdx){
		m_app.getNet().func_AddAlbumMusic(this, m_app.mUserId, p_PlayListId, mAlbumMusicIdx, m_AlbumIdx, new Net.OnResponseListener() {

			@Override
			public void onSuccess(Net.ResponseResult result) {
				showToast("앨범에 추가하였습니다.");		
				m_app.func_GetMyAlbum();
			}

			@Override
			public void onFailure(String errorMessage) {
				showToast(errorMessage);
			}
		});
	}
	
	/**
	 * Same flow as func_SetMusicAdd but through the search-music endpoint, without an album index.
	 */
	private void func_AddSearchMusic(int p_PlayListId, int mAlbumMusicIdx){
		m_app.getNet().func_AddSearchMusic(this, m_app.mUserId, p_PlayListId, mAlbumMusicIdx,  new Net.OnResponseListener() {

			@Override
			public void onSuccess(Net.ResponseResult result) {
				showToast("앨범에 추가하였습니다.");		
				m_app.func_GetMyAlbum();
			}

			@Override
			public void onFailure(String errorMessage) {
				showToast(errorMessage);
			}
		});
	}
	
	/**
	 * Sends the report with the reason index chosen in the report dialog. Only success sets
	 * m_isReport, so after a failure the user can report again.
	 */
	private void func_ErrorMusic(int p_nState){
		m_app.getNet().func_ErrorMusic(this, m_app.mUserId, m_SongInfo.MusicIdx, m_SongInfo.SCId+"", p_nState, m_SongInfo.Title, new Net.OnResponseListener() {
			@Override
			public void onSuccess(Net.ResponseResult result) {
				m_isReport = true;
				m_btnReport.setImageResource(R.drawable.musicone_btn_report_off);
				showToast("신고 처리 되었습니다.");
			}
			@Override
			public void onFailure(String errorMessage) {
				showToast(errorMessage);
			}
		});
	}
	
	/**
	 * Reports a finished download. If the reply carries at least one banner, the first one opens
	 * as a popup ad. A failure is silently ignored.
	 */
	private void func_DownloadCnt(){
		m_app.getNet().func_GetDownloadCnt(this, m_app.mUserId, m_SongInfo.MusicIdx, new Net.OnResponseListener() {

			@Override
			public void onSuccess(Net.ResponseResult result) {
				
				Net.ResultAdBanner	lResult = (Net.ResultAdBanner)result;
				
				if(lResult.AdBannerList.size() > 0)
				{
					func_PopupAd(	lResult.AdBannerList.get(0).No, 
									lResult.AdBannerList.get(0).Url, 
									lResult.AdBannerList.get(0).ImgBanner);
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				
			}
		});
	}
	
	private void func_PopupAd(int p_AdIndex, String p_Url, String p_ImgUrl)
	{
		Intent intent = new Intent(SinglePlayerActivity.this, ADpopupActivity.class);
    	// CLEAR_TOP with SINGLE_TOP reuses an existing popup instance on top of the task rather
    	// than stacking a new one.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("AdIndex", p_AdIndex);
    	intent.putExtra("UrlLink", p_Url);
    	intent.putExtra("ImageUrl", p_ImgUrl);
    	SinglePlayerActivity.this.startActivity(intent);
	}

	/**
	 * This only ever enables the video button. An empty MusicVideo leaves its previous state as it
	 * was.
	 */
	private void func_SetMusicVideo(){
		if(!"".equals(m_SongInfo.MusicVideo))
		{
			m_isMusicVideo = true;
			m_btnMusicVideo.setImageResource(R.drawable.musicone_btn_mv);
		}
	}

	/**
	 * Toggles the lyric panel. When closing, it only hides the box. When opening, it chooses
	 * between a network fetch, a "no lyrics" message, plain text, or the synced list.
	 */
	private void func_Lyric(SongInfo p_SongInfo)
	{
		m_LyricPosition = 0;
		if(m_isLyric)
		{
			m_isLyric = false;
			m_boxLyric.setVisibility(View.GONE);
			func_SetMusicVideo();
		}
		else
		{
			String strLyric = "\n" + p_SongInfo.Title + "\n\n" + "가사가 없습니다." + "\n";
			
			m_isLyric = true;
			// Lyrics are fetched only when none are cached on the song and it has a positive
			// LyricId. Otherwise the cached text is used.
			if(p_SongInfo.Lyric.equals("") && p_SongInfo.LyricId > 0)
			{
				func_LyricCheck(p_SongInfo, true, "https://lyrics.example/public/get.php?id=");
			}
			else 
			{
				if(p_SongInfo.Lyric.equals("")) 
				{
					m_txtLyric.setText(strLyric);
					m_scvLyric.setVisibility(View.VISIBLE);
					m_ListView.setVisibility(View.GONE);
				} 
				else 
				{
					// A LyricDelay of -1 selects plain scrollable text without syncing, and the
					// list is emptied so playHandler highlights nothing.
					if(m_SongInfo.LyricDelay == -1){
						m_scvLyric.setVisibility(View.VISIBLE);
						m_ListView.setVisibility(View.GONE);
						m_txtLyric.setText(p_SongInfo.Lyric);
						m_ArrList.clear();
					}else{
						// Synced mode copies the song's parsed lines into the adapter list and
						// positions it at the current playback time.
						m_ArrList.clear();
						m_ArrList.addAll(m_SongInfo.getArrLyric());
						m_scvLyric.setVisibility(View.GONE);
						m_ListView.setVisibility(View.VISIBLE);
						m_Adapter.notifyDataSetChanged();
						func_ResetLyric();
					}
				}
				func_SetMusicVideo();
			}
			// The box becomes visible right away, even while a fetch started above is still
			// pending.
			m_boxLyric.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fetches the lyrics by LyricId and caches them both in the application and on the song. The
	 * callback then picks plain or synced display using the same LyricDelay rule as func_Lyric.
	 */
	private void func_LyricCheck(final SongInfo p_SongInfo, final boolean isLrc, String p_Url)
	{
		m_app.getNet().func_GetLyric(this, p_Url, p_SongInfo.LyricId, new Net.OnResponseListener() {
			@Override
			public void onSuccess(Net.ResponseResult result) {
				Net.ResultLyric lResult = (Net.ResultLyric) result;
				m_ArrList.clear();
				m_ArrList.addAll(lResult.ArrLylic);
				
				m_app.setLyric(p_SongInfo, lResult.StrResult, lResult.ArrLylic);
				
				// Storing the text means a later func_Lyric sees a non-empty Lyric and skips
				// fetching again.
				m_SongInfo.Lyric = lResult.StrResult;
				m_SongInfo.setArrLyric(m_ArrList);
				
				if(m_ArrList.size() > 0) 
				{
					if(m_SongInfo.LyricDelay == -1){
						m_scvLyric.setVisibility(View.VISIBLE);
						m_ListView.setVisibility(View.GONE);
						m_txtLyric.setText(p_SongInfo.Lyric);
						m_ArrList.clear();
					}else{
						m_scvLyric.setVisibility(View.GONE);
						m_ListView.setVisibility(View.VISIBLE);
						m_Adapter.notifyDataSetChanged();
						func_ResetLyric();
					}
				}
				else
				{
					m_scvLyric.setVisibility(View.VISIBLE);
					m_ListView.setVisibility(View.GONE);
					m_txtLyric.setText(p_SongInfo.Lyric);
					// An empty list: func_ResetLyric and playHandler find no line to highlight.
					m_ArrList.clear();
				}
				func_SetMusicVideo();				
			}
			@Override
			public void onFailure(String errorMessage) {
				// The placeholder becomes the song's Lyric, so a later toggle takes the non-fetch
				// path and shows it without retrying.
				m_SongInfo.Lyric = "\n" + p_SongInfo.Title + "\n\n" + "가사가 없습니다." + "\n";
				
				m_ArrList.clear();
				m_txtLyric.setText(m_SongInfo.Lyric);
				m_scvLyric.setVisibility(View.VISIBLE);
				m_ListView.setVisibility(View.GONE);
				func_SetMusicVideo();
			}
		});
	}
	
	/**
	 * Downloads the song's Url to "<folder><Title>.mp3" on a new thread. Toasts go through
	 * showToast, which posts them to the main thread.
	 */
	public void func_FileDownload(final SongInfo p_SongInfo)
	{
		new Thread(){
    		public void run()
    		{
		    	try
		    	{
		    		showToast(p_SongInfo.Title+" 다운로드 시작");
		    		
		    		String strUrl 		= p_SongInfo.Url;
		    		String strFolder 	= Util.getFolderPath();
		    		String strSDPath 	= strFolder + p_SongInfo.Title + ".mp3";
		    		File fileSD 		= new File(strSDPath);
		    		
		    		// Title comes from the song data. If it contains path parts such as "../" that
		    		// resolve outside the folder, the IOException is caught below and reported as
		    		// a failed download.
		    		if(!isInsideFolder(new File(strFolder), fileSD))
		    		{
		    			throw new IOException("Invalid file name");
		    		}
		    		
		    		URL	url;
		            InputStream 	is = null;
		            FileOutputStream file = null;
		            HttpURLConnection urlConnection = null;
		        
	            	url = new URL(strUrl);					// IO
		            urlConnection = (HttpURLConnection)url.openConnection();
		            
		            try
		    		{
		            	// Waits at most 20 s to connect and 10 s between reads, after which the
		            	// read fails into the catch below.
		            	urlConnection.setConnectTimeout(20000);
		            	urlConnection.setReadTimeout(10000);
		            	
		            	is 			= urlConnection.getInputStream();

			            byte[] buff = new byte[1024*8];
			            int read = 0;
			            file = new FileOutputStream(fileSD);		// IO
				  
				        // read returns -1 at end of stream, which ends the loop. Each pass writes
				        // only the bytes actually read, up to 8 KiB.
				        while ((read = is.read(buff)) > 0)
				        {
				        	file.write(buff, 0, read);
				        }   
				            
				        file.close();
				        is.close();
				            
				        
				    	// Runs only after both streams are closed, so the count is reported only
				    	// for a download that fully completed.
				    	func_DownloadCnt();
				    	showToast(p_SongInfo.Title+" 다운로드 완료");
		    		}
		            catch(Exception e2)
		            {
		            	showToast(p_SongInfo.Title+" 다운로드 실패");
		            }
		            finally
		            {
		            	// The connection is released on both success and failure.
		            	if(urlConnection != null) urlConnection.disconnect();
		            }
		            
		    	}
		    	catch(Exception e)
		    	{
		    		showToast(p_SongInfo.Title+" 다운로드 실패");
		    	}
    		}
    	}.start();
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. The trailing separator keeps a
	 * sibling such as "/data/music2/a.mp3" from matching the base "/data/music".
	 */
	private static boolean isInsideFolder(File p_Base, File p_File) throws IOException
	{
		String strBase = p_Base.getCanonicalPath();
		if(!strBase.endsWith(File.separator)) strBase += File.separator;
		return p_File.getCanonicalPath().startsWith(strBase);
	}
	
	/**
	 * Clears every highlight and recomputes m_LyricPosition from the player's current time.
	 * playHandler then re-marks the right line on its next tick.
	 */
	private void func_ResetLyric()
	{
		if(m_ArrList != null)
		{
			int nP = m_app.getMdiaPlayer().getCurrentPosition();
			
			for(int i=0; m_ArrList.size() > i; i++){
				m_ArrList.get(i).IsPoint = false;
			}
			
			// Example with line times 1000, 3000 and 5000, delay 0 and position 4000: i=0 sets 0,
			// i=1 sets 1, and i=2 stops because 5000 > 4000, so the position is 1. A time before
			// the first line gives 0, and a time past the last line gives the last index.
			for(int i=0; m_ArrList.size() > i; i++){
				if((m_ArrList.get(0).Time + m_SongInfo.LyricDelay) > nP){
					m_LyricPosition = 0;
					break;
				}else if((m_ArrList.get(i).Time + m_SongInfo.LyricDelay) > nP){
					break;
				}
				m_LyricPosition = i;
			}
			
			// Jumps the list without animation. playHandler does the smooth scrolling afterwards.
			m_ListView.setSelection(m_LyricPosition);
		}
	}
	
	// Updates the seek bar and highlights the current lyric line every 100ms while playing
	private Handler playHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			
			int nP = m_app.getMdiaPlayer().getCurrentPosition();
			m_seekPlay.setProgress(nP);
			m_txtTimeNow.setText(Util.getChangeTime(nP));
			
            // Lists with fewer than two lines are never highlighted, and the size check stops the
            // index from passing the last line.
            if(m_ArrList != null && m_ArrList.size() > 1 
            && m_ArrList.size() > m_LyricPosition)
	        {
            	if(m_LyricPosition > 0){
                	// A line is highlighted 700 ms after its shifted time. For example, with Time
                	// 5000 and LyricDelay 200, it lights at position 5900 or later, and the
                	// previous line is cleared.
                	if(((m_ArrList.get(m_LyricPosition).Time + m_SongInfo.LyricDelay) + 700)<= nP){
                		m_ArrList.get(m_LyricPosition).IsPoint = true;
                		m_ArrList.get(m_LyricPosition-1).IsPoint = false;
                		m_Adapter.notifyDataSetChanged();
                		
                		// After a backward seek, Before is not below the current index, so the
                		// list scrolls up one line. Otherwise it scrolls one past the current line
                		// so that the next line stays in view.
                		if(m_LyricPositionBefore >= m_LyricPosition){
                			m_ListView.smoothScrollToPosition(m_LyricPosition - 1);
                		}else{
                			m_ListView.smoothScrollToPosition(m_LyricPosition + 1);
                		}
                		
                		m_LyricPositionBefore = m_LyricPosition;
                		m_LyricPosition++;
                	}
            	}else if(m_LyricPosition == 0){
            		m_ArrList.get(m_LyricPosition).IsPoint = true;
            		
            		m_LyricPositionBefore = m_LyricPosition;
            		m_LyricPosition++;
            		
            		m_Adapter.notifyDataSetChanged();
            	}
            }
            
			// Reschedules itself, so the loop runs until onMPPause, onMPStop, a seek or onDestroy
			// removes the pending message.
			playHandler.sendEmptyMessageDelayed(0, 100);
		};
	};
	
	/**
	 * Safe to call from any thread, because the toast is always shown from a runnable posted to
	 * m_hUIHandler.
	 */
	private void showToast(final String p_strMessage)
	{
		m_hUIHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SinglePlayerActivity.this, p_strMessage, Toast.LENGTH_SHORT).show(); 
			}
		});
	}
	
	/**
	 * Marks the song as loading and sizes the seek bar from the song's stored Duration.
	 * onMPSetMusic later replaces that with the player's real duration.
	 */
	public void onMPReadyMusic(SongInfo p_SongInfo) 
	{
		m_isReady = false;
		
		func_SetLimitImg();
		
		m_txtTimeEnd.setText(Util.getChangeTime(p_SongInfo.Duration));
		m_seekPlay.setMax(p_SongInfo.Duration);
	}
	
	public void onMPSetMusic(SongInfo p_SongInfo) 
	{
		m_isReady = true;
		
		// Type 1 keeps the lyric and album buttons in their off images.
		if(m_isType != 1)
		{
			if(m_isType == 0 	
			||	m_SongInfo.LyricId > 0) 	m_btnLyric.setImageResource(R.drawable.musicone_btn_lyric);
			m_btnAlbumAdd.setImageResource(R.drawable.musicone_btn_album);
		}
		
		func_SetLimitImg();
		
		// Both branches open the lyric panel automatically once the song is ready, under the same
		// condition the lyric button uses.
		if(m_isType == 0)
		{
			func_Lyric(m_SongInfo);
		}
		else if(m_SongInfo.LyricId > 0)
		{
			func_Lyric(m_SongInfo);
		}
		
		// The player's own duration is used here because the seek bar values are compared with
		// getCurrentPosition in the same units.
		m_txtTimeEnd.setText(Util.getChangeTime(m_app.getMdiaPlayer().getDuration()));
		m_seekPlay.setMax(m_app.getMdiaPlayer().getDuration());		
	}
	
	public void onMPPlay() 
	{
		// The screen stays on only while playing. Pause and stop clear this flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_btnPlay.setImageResource(R.drawable.musicone_btn_pause);
	    playHandler.sendEmptyMessage(0);
	}
	
	public void onMPPause() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		m_btnPlay.setImageResource(R.drawable.musicone_btn_play);
		playHandler.removeMessages(0);
	}
	
	/**
	 * Resets the seek bar and lyric position to the start but leaves the lyric panel open.
	 */
	public void onMPStop() 
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		playHandler.removeMessages(0);
		
		m_seekPlay.setProgress(0);
		func_ResetLyric();
		
		m_txtTimeNow.setText(Util.getChangeTime(0));
		
		m_btnPlay.setImageResource(R.drawable.musicone_btn_play);
	}
	
	/**
	 * Previous and next only rewind the display here. Which song plays is decided by the
	 * application player.
	 */
	public void onMPPrev() 
	{
		m_seekPlay.setProgress(0);
		func_ResetLyric();
	}
	
	public void onMPNext()
	{
		m_seekPlay.setProgress(0);
		func_ResetLyric();
	}
	
	/**
	 * Shuffle is unsupported on this screen, so it shows a toast and closes the activity.
	 */
	public void onMPShuffle()
	{
		showToast("해당 음악은 현재 지원되지 않습니다.");
		finish();
	}
	
	@Override
	public void onMPLimit(int p_nLimit) 
	{
		func_SetLimitImg();
	}
	
	/**
	 * Callback from the album dialog. Type 1 ignores it, matching the album button that stays off
	 * for that type.
	 */
	public void onDMA_Click(int p_PlayListId, int p_Pos, SongInfo p_SongInfo, boolean p_isHeader) 
	{
		if(m_isType != 1) func_SetMusicAdd(p_PlayListId, p_SongInfo.MusicIdx);
	}
	
	public void onDMA_PlayList(SongInfo p_SongInfo, boolean p_isHeader)
	{
		// addPlayList's boolean result picks which of the two toasts is shown.
		if(m_app.addPlayList(p_SongInfo))	Toast.makeText(SinglePlayerActivity.this, "현재 재생 목록에 추가하였습니다.", Toast.LENGTH_SHORT).show();
		else 								Toast.makeText(SinglePlayerActivity.this, "현재 재생 목록에 같은 곡이 있습니다.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDReport(int position) 
	{
		// position is passed unchanged as the report state to func_ErrorMusic.
		if(m_isType != 1) func_ErrorMusic(position);
	}
	
	@Override
	public void onLyricListSeek(LyricInfo p_LyricInfo) 
	{
		playHandler.removeMessages(0);
		// Seeks to the line's time shifted by LyricDelay, the same offset func_ResetLyric uses, so
		// the tapped line becomes the current position.
		m_app.getMdiaPlayer().seekTo(p_LyricInfo.Time + m_SongInfo.LyricDelay);
		
		func_ResetLyric();
		
		playHandler.sendEmptyMessage(0);
	}

	/**
	 * Hooks this activity up as the ad view's listener and shows the ad box first. The ad
	 * callbacks below can then switch to the own banner or hide both.
	 */
	private void func_SetCauly()
	{
		xmlAdView = (CaulyAdView)findViewById(R.id.xmladview);
		xmlAdView.setAdViewListener(this);
		
		func_OnCauly();
	}
	
	private void func_OnCauly()
	{
		m_boxBanner.setVisibility(View.GONE);
		m_boxBannerCauly.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each message fetches the banner list, and func_BannerList posts the next message 30 s later,
	 * so once started it repeats.
	 */
	private Handler	adBannerHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			func_BannerList();
		};
	};
	
	private void func_BannerList()
	{
		m_app.getNet().func_GetAdLyricBanner(this, m_app.mUserId, new Net.OnResponseListener()
		{
			@Override
			public void onSuccess(Net.ResponseResult result) 
			{
				Net.ResultAdBanner	lResult = (Net.ResultAdBanner)result;
				
				// An empty list clears m_ADInfo, so the ad callbacks will hide the own banner.
				if(lResult.AdBannerList.size() > 0)	func_OnBanner(lResult.AdBannerList.get(0));
				else								m_ADInfo = null;
	        	
	            func_SetCauly();
			}
			@Override
			public void onFailure(String errorMessage) 
			{
				// On a failed request both boxes are hidden. The next scheduled fetch still runs
				// because the reschedule below does not depend on the result.
				m_boxBanner.setVisibility(View.GONE);
				m_boxBannerCauly.setVisibility(View.GONE);
			}
		});
		
		adBannerHandler.sendEmptyMessageDelayed(0, (30000));
	}
	
	/**
	 * Stores the banner and loads its image. The click handler reads m_ADInfo when clicked, so a
	 * newer banner stored later is what opens.
	 */
	private void func_OnBanner(AdBannerInfo p_AdBannerInfo)
	{
		m_ADInfo = p_AdBannerInfo;
		
		m_imgBanner.setImageUrl(m_ADInfo.ImgBanner, m_volleyImageLoader);
		
		m_boxBanner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_ADInfo.Url)));
				// Reports the click with the fixed "banner_sp" tag after opening the link.
				m_app.getNet().func_GetAdClick(SinglePlayerActivity.this, m_app.mUserId, m_ADInfo.No, "banner_sp");
			}
		});
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView p_CaulyAdView) {
		
	}

	@Override
	public void onReceiveAd(CaulyAdView p_CaulyAdView, boolean isChargeableAd)
	{
		// A chargeable ad keeps the ad view shown. Otherwise the own banner is shown if one is
		// loaded, and both boxes are hidden if not.
		if(!isChargeableAd)
		{
			if(m_ADInfo != null)
			{
				m_boxBanner.setVisibility(View.VISIBLE);
				m_boxBannerCauly.setVisibility(View.GONE);
			}
			else
			{
				m_boxBanner.setVisibility(View.GONE);
				m_boxBannerCauly.setVisibility(View.GONE);
			}
		}
		else func_OnCauly();
	}
	
	@Override
	public void onFailedToReceiveAd(CaulyAdView p_CaulyAdView, int errorCode, String errorMsg) 
	{
		// Same fallback as a non-chargeable ad: the own banner if m_ADInfo is set, otherwise
		// nothing.
		if(m_ADInfo != null)
		{
			m_boxBanner.setVisibility(View.VISIBLE);
			m_boxBannerCauly.setVisibility(View.GONE);
		}
		else
		{
			m_boxBanner.setVisibility(View.GONE);
			m_boxBannerCauly.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onShowLandingScreen(CaulyAdView p_CaulyAdView) 
	{
		
	}
    
}
