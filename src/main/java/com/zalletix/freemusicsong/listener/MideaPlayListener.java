/*
 * Callbacks ApplicationSetting sends as a song loads and plays: onMPReadyMusic when loading
 * begins, onMPSetMusic once it is prepared, and onMPLimit with the new repeat mode.
 */
package com.zalletix.freemusicsong.listener;

import com.zalletix.freemusicsong.data.SongInfo;

/**
 * Player events sent by ApplicationSetting to every registered screen.
 */
public interface MideaPlayListener {
    public void onMPReadyMusic(SongInfo a_Song);

    public void onMPSetMusic(SongInfo a_Song);

    public void onMPPlay();

    public void onMPPause();

    public void onMPStop();

    public void onMPPrev();

    public void onMPNext();

    public void onMPShuffle();

    public void onMPLimit(int a_Type);
}
