/*
 * Plays a song's music video with the YouTube Android Player API and shows the song's lyrics below
 * the player. onCreate reads the SongInfo extra and starts player initialization. It then sends a
 * server request whose callback initializes again only if no player is stored yet, and it fills
 * the lyric text from the song or by fetching it. onInitializationSuccess stores the player and
 * cues the video, onLoaded starts playback, onPaused saves the position, and onResume reloads the
 * video from that position when it is not playing. A report button opens a confirm dialog; a yes
 * answer with tag 0 sends an error report of kind 8, and onDestroy releases the player and clears
 * the application's music-video flag.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.dialog.BasicDialogFragment;

/**
 * The activity is its own listener for initialization results, player state changes, playback
 * events and the report dialog's answers. Most of these callbacks are empty.
 */
public class MVYouTubeActivity extends FragmentActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, BasicDialogFragment.OnDialogBasicListener, YouTubePlayer.PlaybackEventListener {
	
	private static final String TAG ="MVYouTubeActivity";
	
	/**
	 * Request code given to the recoverable-error dialog; onActivityResult matches it to retry
	 * initialization.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	
	private ApplicationSetting m_app;
	
	private YouTubePlayer m_YouTubePlayer = null;
	
	private SongInfo m_SongInfo;
	/**
	 * Playback position in milliseconds, saved in onPaused and used as the start time when
	 * onResume reloads the video; it is 0 until the first pause.
	 */
	private int m_nowSeek;
	
	private BasicDialogFragment m_BasicDialogFragment;
	private TextView m_txtLyric;
	
	private boolean mIsBackKey = true;
	/**
	 * When true, onResume finishes the activity instead of resuming the video.
	 */
	private boolean mIsPopOn = false;
	private boolean mIsEnd = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvyoutube);

		mIsBackKey = true;
		
		m_app = (ApplicationSetting) getApplicationContext();
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    Window window = getWindow();
		    window.setStatusBarColor(0xff000000);
		}
		
		// The caller must supply a SongInfo under this key; the methods below read its fields
		// directly.
		m_SongInfo = (SongInfo)getIntent().getSerializableExtra("SongInfo");
		
		YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment)
				getSupportFragmentManager().findFragmentById(R.id.ut_youtube_fragment);
		// Initialization is asynchronous; the result arrives in onInitializationSuccess or
		// onInitializationFailure.
		youTubePlayerFragment.initialize(ApplicationSetting.YouTubeKey, this);
		// Whatever the server answers, func_SetYoutube runs next and initializes again only if no
		// player has been stored by then.
		func_YoutubeKey();
		
		// The activity is the dialog's listener, so the answer to the report prompt comes back
		// through onDialogBasicYes or onDialogBasicNo.
		m_BasicDialogFragment = BasicDialogFragment.newInstance(this);
		
		m_txtLyric = (TextView)findViewById(R.id.ut_txt_lyric);
		func_Lyric();
		
		LinearLayout btnLyricError = (LinearLayout)findViewById(R.id.ut_btn_report);
		btnLyricError.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				
				String sText="악의적인 반복신고나 정상음악신고시 이용제한 될 수있으니 주의하세요.";
				// Shows a caution text with report and cancel labels; tag 0 marks this prompt for
				// onDialogBasicYes.
				m_BasicDialogFragment.show(getSupportFragmentManager(), sText, "신고", "취소", 0);
			}
		}); 
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		if(mIsPopOn) {
			MVYouTubeActivity.this.finish();
		}else {
			if(m_YouTubePlayer != null) {
				// A player that is still playing is left alone; otherwise the video restarts at
				// the saved position, e.g. paused at 42000 ms resumes at 42000 ms.
				if(!m_YouTubePlayer.isPlaying()) m_YouTubePlayer.loadVideo(m_SongInfo.MusicVideo, m_nowSeek);
			}
		}
	}
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		// Recoverable errors show the library's dialog, whose result comes back to
		// onActivityResult; other errors show a toast with the reason formatted into error_player.
		if(errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		}else {
			String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retries initialization whatever resultCode the recovery dialog returned.
			getYouTubePlayerProvider().initialize(ApplicationSetting.YouTubeKey, this);
		}
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps its own state, so only a fresh player is stored, given listeners
		// and cued.
		if(!wasRestored) {
			m_YouTubePlayer = player;
			
			m_YouTubePlayer.setPlayerStateChangeListener(this);
			m_YouTubePlayer.setPlaybackEventListener(this);
			// cueVideo does not start playback; onLoaded calls play once the video has loaded.
			m_YouTubePlayer.cueVideo(m_SongInfo.MusicVideo);
		}
	}
	
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView)findViewById(R.id.ut_youtube_fragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(m_YouTubePlayer != null) m_YouTubePlayer.release();
		
		m_app.m_isMusicVideo = false;
	}
	
	@Override
	public void onBackPressed() {
		if(m_YouTubePlayer != null) m_YouTubePlayer.pause();
		
		MVYouTubeActivity.this.finish();
	}
	
	private void func_SetYoutube() {
		// The player from onCreate's initialization is kept; only a player that did not come up is
		// initialized again.
		if(m_YouTubePlayer != null) return;
		YouTubePlayerView youTubePlayerView = (YouTubePlayerView)findViewById(R.id.ut_youtube_fragment);
		youTubePlayerView.initialize(ApplicationSetting.YouTubeKey, this);
	}
	
	private void func_YoutubeKey() {
		// Sends the user id, music index and album id; the response content is not read, and both
		// outcomes go on to func_SetYoutube.
		m_app.getNet().func_GetMVCnt(this, m_app.mUserId, m_SongInfo.MusicIdx, m_SongInfo.AlbumId, new Net.OnResponseListener() { 
		
			@Override
			public void onSuccess(Net.ResponseResult result) {
				Net.ResultString resultStr = (Net.ResultString)result;
				
				func_SetYoutube();
			}
		
			@Override
			public void onFailure(String strError) {
				func_SetYoutube();
			}
		}); 
	}
	
	private void func_Lyric() {
		// Fallback text made of the title and a no-lyrics notice.
		String strLyric = "\n" + m_SongInfo.Title + "\n\n가사가 없습니다.\n";
		// An empty Lyric with a positive LyricId triggers a fetch, e.g. Lyric "" and LyricId 12.
		// An empty Lyric with LyricId 0 shows the fallback, and a non-empty Lyric is shown as is.
		if(m_SongInfo.Lyric.equals("") && m_SongInfo.LyricId > 0) {
			String url = "https://lyrics.musicapp.example/public/get.php?id=";
			func_LyricCheck(true, url);
		}else {
			if(m_SongInfo.Lyric.equals("")) {
				m_txtLyric.setText(strLyric);
			}else {
				m_txtLyric.setText(m_SongInfo.Lyric);
			}
		}
	}
	
	private void func_LyricCheck(boolean bShowDialog, String url) {
		m_app.getNet().func_GetLyric(this, url, m_SongInfo.LyricId, new Net.OnResponseListener() { 
			
			@Override
			public void onSuccess(Net.ResponseResult result) {
				Net.ResultLyric resultStr = (Net.ResultLyric)result;
				// Caches the fetched text and line array in the application, then updates
				// SongInfo.Lyric so later reads see it.
				m_app.setLyric(m_SongInfo, resultStr.StrResult, resultStr.ArrLylic);
				
				m_SongInfo.Lyric = resultStr.StrResult;
				
				m_txtLyric.setText(m_SongInfo.Lyric);
			}
			
			@Override
			public void onFailure(String strError) {
				String strLyric = "\n" + m_SongInfo.Title + "\n\n가사가 없습니다.\n";
				m_txtLyric.setText(strLyric);
			}
		}); 
	}
	
	private void func_ErrorMusic(final int nKind) {
		// SCId is turned into a string by concatenation, and the title is sent together with the
		// report kind.
		m_app.getNet().func_ErrorMusic(this, m_app.mUserId, m_SongInfo.MusicIdx, ""+m_SongInfo.SCId, nKind, m_SongInfo.Title, new Net.OnResponseListener() { 
		
			@Override
			public void onSuccess(Net.ResponseResult result) {
				
				String strMessage = "신고가 접수되었습니다.";
				Toast.makeText(MVYouTubeActivity.this, strMessage, Toast.LENGTH_SHORT).show();
			}
		
			@Override
			public void onFailure(final String strError) {
				Toast.makeText(MVYouTubeActivity.this, strError, Toast.LENGTH_SHORT).show();
			}
		}); 
	}
	
	@Override
	public void onDialogBasicYes(int tag) {
		// Only the report prompt's tag 0 sends a report, always with kind 8.
		if(tag == 0) func_ErrorMusic(8);
	}

	@Override
	public void onDialogBasicNo(int tag) {
		
	}

	@Override
	public void onAdStarted() {
		
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
		
	}

	@Override
	public void onLoading() {
		
	}

	@Override
	public void onVideoEnded() {
		
	}

	@Override
	public void onBuffering(boolean isBuffering) {
		
	}

	@Override
	public void onPaused() {
		// Stores the position that onResume passes to loadVideo.
		m_nowSeek = m_YouTubePlayer.getCurrentTimeMillis();
	}
	
	private Handler endHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) { 
			mIsEnd = false;
		} 
	};
	
	@Override
	public void onPlaying() {
	
	}

	@Override
	public void onSeekTo(int newPositionMillis) {
		
	}

	@Override
	public void onStopped() {
		
	}

	@Override
	public void onLoaded(String videoId) {
		// Starts playback on every load, both after cueVideo at initialization and after loadVideo
		// in onResume.
		m_YouTubePlayer.play();
	}

	@Override
	public void onVideoStarted() {
		
	}

}
