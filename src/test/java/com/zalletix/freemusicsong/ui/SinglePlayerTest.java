/*
 * Tests the single-song player screen started from a play button in the top list. open taps the
 * button, waits for the main screen to start SinglePlayerActivity and builds it from that intent.
 * It keeps the controller in a field, so that close can take the same screen through pause, stop
 * and destroy after its close button finishes it. The tests cover timed lyrics, seeking, repeat,
 * adding to the play list, reporting, the video button, plain and missing lyrics, and the test
 * controls shown for one user id. They also check the return to the play list when the player
 * closes.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;

/** The single-song player, opened from a list's play button. */
public class SinglePlayerTest extends AppTest {

    /**
     * Holds the controller of the player opened last. Each open replaces it, so close must run
     * before the next open to tear down the right screen.
     */
    private ActivityController<SinglePlayerActivity> controller;

    private SinglePlayerActivity open(MainActivity main, int row) throws Exception {
        advance(3000);
        tap(row(list(fragment(main, Top10ListFragment.class), R.id.top10list_listview), row), R.id.musiclist_btn_play);
        controller = Robolectric.buildActivity(SinglePlayerActivity.class, waitStarted(main, SinglePlayerActivity.class)).setup();
        return controller.get();
    }

    /** The user closes the player and the system ends the screen. */
    private void close(SinglePlayerActivity player) {
        tap(player.getWindow().getDecorView(), R.id.dil_player_btn_close);
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
    }


    @Test
    public void playsWithSyncedLyricsSeeksRepeatsAddsReportsAndCloses() throws Exception {
        // Every media source reports a duration of 180000 ms and a 300 ms preparation delay, so
        // each song lasts 3:00 and needs simulated time to become ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 300));
        MainActivity main = startApp();
        final SinglePlayerActivity player = open(main, 0);
        View screen = player.getWindow().getDecorView();
        tap(screen, R.id.dil_player_btn_play);
        // The first tap only starts loading, as the toast says. The wait moves the clock 20 ms per
        // check until the player reports playing.
        assertEquals("음악을 로딩중입니다.", toast());

        waitFor("playing", () -> {
            advance(20);
            return app.isPlay();
        });
        final ListView lyrics = (ListView) player.findViewById(R.id.dil_player_lyriclist);
        waitFor("the synced lyrics", () -> lyrics.getCount() == 6);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        advance(5000);
        assertEquals(0, highlighted(lyrics));
        advance(1000);
        assertEquals(1, highlighted(lyrics));

        tap(row(lyrics, 3), R.id.lyricitem_box);
        int position = app.getMdiaPlayer().getCurrentPosition();
        assertTrue("seeked to " + position, position >= 12500 && position < 12600);
        advance(1000);
        assertEquals(3, highlighted(lyrics));

        tap(screen, R.id.dil_player_btn_play);
        assertFalse(app.isPlay());
        assertEquals(R.drawable.musicone_btn_play, image(screen, R.id.dil_player_btn_play));
        // While paused, one tap on the repeat button sets limit 2, which shows the one-song repeat
        // image.
        tap(screen, R.id.dil_player_btn_limit);
        assertEquals(2, app.getLimit());
        assertEquals(R.drawable.musicone_btn_onenolimit, image(screen, R.id.dil_player_btn_limit));

        // Adding the song to the play list while paused makes it the ready song without losing the
        // place: 12500 plus the 1000 ms just played gives at least 13500. A second add of the same
        // song only shows the duplicate toast.
        tap(screen, R.id.dil_player_btn_album);
        tapDialog(R.id.dil_myalbum_box_playlist);
        assertEquals("현재 재생 목록에 추가하였습니다.", toast());
        assertTrue(app.isReadyPlayer() && app.getMdiaPlayer().getCurrentPosition() >= 13500);
        tap(screen, R.id.dil_player_btn_album);
        tapDialog(R.id.dil_myalbum_box_playlist);
        assertEquals("현재 재생 목록에 같은 곡이 있습니다.", toast());

        // Reason 3 sends one report, and the report button then turns off.
        tap(screen, R.id.dil_player_btn_report);
        tapDialog(R.id.dil_report_btn_3);
        waitFor("the report", () -> R.drawable.musicone_btn_report_off == image(screen, R.id.dil_player_btn_report));
        assertEquals(1, backend.state.reports.size());

        // The video button is on for this song and starts the video screen.
        assertEquals(R.drawable.musicone_btn_mv, image(screen, R.id.dil_player_btn_mv));
        tap(screen, R.id.dil_player_btn_mv);
        assertEquals(MVYouTubeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        tap(screen, R.id.dil_player_btn_play);
        advance(170000);
        assertTrue(app.isPlay());
        assertEquals(0, highlighted(lyrics));
        assertTrue(((SeekBar) player.findViewById(R.id.dil_player_seekbar)).getProgress() < 5000);

        close(player);
        // Closing the player clears the single-song flag.
        assertFalse(app.m_isSingle);
    }

    @Test
    public void closingLeavesThePlayListAsItWas() throws Exception {
        MainActivity main = startApp();
        // Playing the top list and stepping to the next song makes Blue Night Drive current; the
        // single song opened from row 4 then plays in its place.
        playTop100(main);
        app.setNext();
        waitFor("the second song", () -> app.isPlay());

        SinglePlayerActivity player = open(main, 4);
        waitFor("the single song playing", () -> app.isPlay());
        assertEquals("Starlight Waltz", app.getSongList().get(app.getNowMusicNum()).Title);
        // After close, the list of 14 songs is back, and the current index again points to Blue
        // Night Drive, which is loaded in the mini player.
        close(player);
        waitFor("the list song loaded", () -> app.isReadyPlayer());
        assertFalse(app.m_isSingle);
        assertEquals(14, app.getSongList_Org().size());
        assertEquals("Blue Night Drive", app.getSongList().get(app.getNowMusicNum()).Title);
        assertEquals("Blue Night Drive", text(main.getWindow().getDecorView(), R.id.main_player_txt_title));
    }

    @Test
    public void plainLyricsNoLyricsAndOperatorControls() throws Exception {
        // The backend hands this start user id 1003, and for that user the player shows the test
        // box.
        backend.state.nextUser = 1003;
        MainActivity main = startApp();
        SinglePlayerActivity player = open(main, 1);
        // Row 1 has lyrics without timings, so the scrolling text view shows them and the timed
        // list stays hidden.
        waitFor("plain lyrics", () -> player.findViewById(R.id.dil_player_scv_lyric).getVisibility() == View.VISIBLE
                && text(player.getWindow().getDecorView(), R.id.dil_player_txt_lyric).contains("Blue Night Drive - line 2"));
        assertEquals(View.GONE, player.findViewById(R.id.dil_player_lyriclist).getVisibility());

        View test = player.findViewById(R.id.test_box);
        assertEquals(View.VISIBLE, test.getVisibility());
        ((EditText) test.findViewById(R.id.test_et_delay)).setText("300");
        tap(test, R.id.test_btn_delaysave);
        tap(test, R.id.test_btn_status_n);
        waitFor("the operator's changes", () -> backend.calls("music_status").size() == 1 && backend.calls("set_lyricdelay").size() == 1);
        assertEquals(300, backend.state.songs.get(102).getInt("song_delay"));
        waitFor("the status", () -> "N".equals(backend.state.songs.get(102).optString("status")));

        close(player);
        // Row 5 has no lyrics and no video, which gives the no-lyrics text and the off video
        // image.
        SinglePlayerActivity none = open(main, 5);
        waitFor("no lyrics", () -> text(none.getWindow().getDecorView(), R.id.dil_player_txt_lyric).contains("가사가 없습니다."));
        assertEquals(R.drawable.musicone_btn_mv_off, image(none.getWindow().getDecorView(), R.id.dil_player_btn_mv));

        close(none);
        // Removing the lyrics from song 101 makes its fetch fail, so the player shows the same
        // no-lyrics text. Two taps on the lyric button then leave the lyric box visible.
        backend.state.songs.get(101).remove("lyrics");
        SinglePlayerActivity failed = open(main, 0);
        View screen = failed.getWindow().getDecorView();
        waitFor("the failed lyric fetch", () -> text(screen, R.id.dil_player_txt_lyric).contains("가사가 없습니다."));
        tap(screen, R.id.dil_player_btn_lyric);
        tap(screen, R.id.dil_player_btn_lyric);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.dil_player_lyricbox).getVisibility());
    }
}
