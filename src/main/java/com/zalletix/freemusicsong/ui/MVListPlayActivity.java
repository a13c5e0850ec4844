/*
 * Plays a song's music video through the YouTube Android Player API. onCreate reads the SongInfo
 * extra and sends a server request with the user id, music index and album id, and func_SetYoutube
 * follows on success and failure alike. Once the player initializes fresh, the activity registers
 * itself for state and playback events and cues the song's MusicVideo id, and onLoaded starts
 * playback. Initialization errors show the library's recovery dialog when the user can fix them,
 * otherwise a toast.
 */
package com.zalletix.freemusicsong.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.zalletix.freemusicsong.ApplicationSetting;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.network.Net;

public class MVListPlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {

    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private final static String TAG = "MVListPlayActivity";
    private ApplicationSetting m_app;

    private YouTubePlayer m_YouTubePlayer = null;
    /**
     * Last playback position in milliseconds, captured on each pause.
     */
    private int m_nowSeek;


    private SongInfo m_SongInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvyoutube);

        m_app = (ApplicationSetting) getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        m_SongInfo = (SongInfo) getIntent().getSerializableExtra("SongInfo");

        func_YoutubeKey();
    }

    private void func_YoutubeKey() {
        // func_SetYoutube runs in both callbacks, so the outcome of this request never decides
        // whether setup continues.
        m_app.getNet().func_GetMVCnt(this, m_app.mUserId, m_SongInfo.MusicIdx, m_SongInfo.AlbumId, new Net.OnResponseListener() {
            @Override
            public void onSuccess(Net.ResponseResult result) {
                Net.ResultString Success = (Net.ResultString) result;
                func_SetYoutube();
            }

            @Override
            public void onFailure(String message) {
                func_SetYoutube();
            }
        });
    }

    private void func_SetYoutube() {
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.error_player), result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries after the recovery dialog whatever its resultCode.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(ApplicationSetting.YouTubeKey, this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so listeners and the cued video are only set
        // up for a fresh one.
        if (!wasRestored) {
            m_YouTubePlayer = player;
            m_YouTubePlayer.setPlayerStateChangeListener(this);
            m_YouTubePlayer.setPlaybackEventListener(this);

            // cueVideo loads without playing; playback starts in onLoaded.
            m_YouTubePlayer.cueVideo(m_SongInfo.MusicVideo);
        }
    }

    @Override
    public void onAdStarted() {
        Log.e(TAG, "onAdStarted()");
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        Log.e(TAG, "onError");

    }

    @Override
    public void onLoaded(String videoId) {

        Log.e(TAG, "onLoaded");
        m_YouTubePlayer.play();
    }

    @Override
    public void onLoading() {
        Log.e(TAG, "onLoading");
    }

    @Override
    public void onVideoEnded() {
        Log.e(TAG, "onVideoEnded()");
    }

    @Override
    public void onVideoStarted() {
        Log.e(TAG, "onVideoStarted");
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        Log.e(TAG, "onBuffering()");
    }

    @Override
    public void onPaused() {
        Log.e(TAG, "onPaused()");
        // Records the position and then resumes at once, so a pause does not stick in this player.
        m_nowSeek = m_YouTubePlayer.getCurrentTimeMillis();
        m_YouTubePlayer.play();
    }

    @Override
    public void onPlaying() {
        Log.e(TAG, "onPlaying()");
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
        Log.e(TAG, "onSeekTo()");
    }

    @Override
    public void onStopped() {
        Log.e(TAG, "onStopped()");
    }
}
