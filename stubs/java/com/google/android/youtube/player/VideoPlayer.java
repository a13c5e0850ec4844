/* Stand-in for the YouTube player API, which fronts the YouTube app. Without package
 * com.google.android.youtube installed, initialisation fails with SERVICE_MISSING (user
 * recoverable), as the real API does; with it installed, the player keeps the cued or loaded video
 * and its position and reports loaded/playing/paused, posted to the main looper. */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

final class VideoPlayer implements YouTubePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private String videoId;
    private int position;
    private long startedAt;
    private boolean playing;

    VideoPlayer(TextView label) {
        this.label = label;
    }

    /**
     * The real YouTube player draws the video in its view; this stub only writes a play or pause
     * mark and the video id into a text label.
     */
    private void show() {
        label.setText((playing ? "\u25B6 " : "\u275A\u275A ") + videoId);
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void cueVideo(String id) {
        open(id, 0, false);
    }

    @Override
    public void loadVideo(String id, int timeMillis) {
        open(id, timeMillis, true);
    }

    private void open(final String id, int timeMillis, boolean start) {
        videoId = id;
        position = timeMillis;
        playing = false;
        show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                }
            }
        });
        if (start) play();
    }

    @Override
    public void play() {
        if (playing || videoId == null) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.onPlaying();
            }
        });
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentTimeMillis();
        playing = false;
        show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) playbackListener.onPaused();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getCurrentTimeMillis() {
        return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public void release() {
        playing = false;
        stateListener = null;
        playbackListener = null;
    }
}
