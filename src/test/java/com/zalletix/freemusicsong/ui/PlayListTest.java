/*
 * Exercises the current play list held by the application object, as shown in the main screen's
 * side drawer and mini player, against the fake backend and Robolectric's media player. One test
 * plays, skips, seeks, toggles shuffle and the three-state repeat button, and opens lyrics. The
 * same test then edits the list down to empty and rebuilds it from the top list. Two tests check
 * that the list stored in the app database is reloaded on the next start; storedListIsReady holds
 * the condition they share, the first song loaded but paused, and then starts that song.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The play list in the drawer and the mini player. */
public class PlayListTest extends AppTest {


    @Test
    public void drawerListPlaysEditsAndControlsThePlayer() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        playTop100(main);
        settle(main);
        ListView drawer = (ListView) main.findViewById(R.id.main_menu_playlist);
        // Playing the top list fills the drawer with its 14 songs; only the first row, the one
        // playing, shows its image box.
        assertEquals(14, drawer.getCount());
        assertEquals(View.VISIBLE, row(drawer, 0).findViewById(R.id.menuleft_box_image).getVisibility());
        assertEquals(View.GONE, row(drawer, 1).findViewById(R.id.menuleft_box_image).getVisibility());

        // Tapping row 2 jumps playback to that song; next and previous then move one step each way
        // and come back to it.
        tap(row(drawer, 2), R.id.menuleft_box);
        waitPlaying("봄날의 노래");
        assertEquals("봄날의 노래", text(screen, R.id.main_player_txt_title));
        assertEquals(R.drawable.musicmain_btn_pause, image(screen, R.id.main_player_btn_play));
        tap(screen, R.id.main_player_btn_next);
        waitPlaying("Summer Rain");
        tap(screen, R.id.main_player_btn_previous);
        waitPlaying("봄날의 노래");
        // Taps the middle of the seek bar, down and up 20 ms apart at half width. The song lasts
        // 3:00, or 180000 ms, so the target is near 90000, and the window from 70000 to 110000
        // allows slack on either side.
        SeekBar seek = (SeekBar) main.findViewById(R.id.main_player_seek_playmain);
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        idle();
        int position = app.getMdiaPlayer().getCurrentPosition();
        assertTrue("seeked to " + position, position > 70000 && position < 110000);
        // The play button toggles between pause and play, and its image follows the state.
        tap(screen, R.id.main_player_btn_play);
        assertFalse(app.isPlay());
        assertEquals(R.drawable.musicmain_btn_play, image(screen, R.id.main_player_btn_play));
        tap(screen, R.id.main_player_btn_play);
        assertTrue(app.isPlay());

        // Turning shuffle on must keep the current song; the toast differs between on and off.
        tap(screen, R.id.main_player_btn_shuffle);
        assertEquals("랜덤 재생 설정됨.", toast());
        assertEquals(R.drawable.musicmain_btn_shuffle_on, image(screen, R.id.main_player_btn_shuffle));
        assertEquals("봄날의 노래", nowTitle());
        tap(screen, R.id.main_player_btn_shuffle);
        assertEquals("랜덤 재생 해지됨.", toast());

        // The repeat button cycles through three modes in this order, each with its own toast and
        // image, and the third tap returns to the starting image.
        tap(screen, R.id.main_player_btn_limit);
        assertEquals("무한듣기 설정됨.", toast());
        assertEquals(R.drawable.musicmain_btn_nolimit, image(screen, R.id.main_player_btn_limit));
        tap(screen, R.id.main_player_btn_limit);
        assertEquals("현재곡만 무한듣기 설정됨.", toast());
        assertEquals(R.drawable.musicmain_btn_onenolimit, image(screen, R.id.main_player_btn_limit));
        tap(screen, R.id.main_player_btn_limit);
        assertEquals("재생목록을 모두 듣고 정지됨.", toast());
        assertEquals(R.drawable.musicmain_btn_limit, image(screen, R.id.main_player_btn_limit));

        // The lyric button launches the lyric screen with the current SongInfo passed as a
        // serializable extra.
        tap(screen, R.id.main_player_btn_lyric);
        Intent lyric = shadowOf(main).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), lyric.getComponent().getClassName());
        assertEquals("봄날의 노래", ((SongInfo) lyric.getSerializableExtra("SongInfo")).Title);

        // Delete mode turns the drawer button's label into the end-editing text. Removing row 5
        // leaves 13 songs in both the drawer title and the database, and the playing song stays
        // the same.
        tap(screen, R.id.main_menu_btn_del);
        assertEquals("편집종료", text(screen, R.id.main_menu_txt_del));
        tap(row(drawer, 5), R.id.menuleft_btn_removesong);
        assertEquals("현재 재생 목록(13)", text(screen, R.id.main_menu_txt_title));
        assertEquals(13, app.getDB().func_PlayList().size());
        assertEquals("봄날의 노래", nowTitle());
        // Deleting all empties both the list and the database, stops playback and hides the mini
        // player.
        tap(screen, R.id.main_menu_btn_delall);
        assertEquals("현재 재생 목록(0)", text(screen, R.id.main_menu_txt_title));
        assertEquals(View.GONE, main.findViewById(R.id.main_box_player).getVisibility());
        assertFalse(app.isPlay());
        assertEquals(0, app.getDB().func_PlayList().size());

        // With the list empty, two songs picked in the top list and added through the album dialog
        // make the first of them, row 3, the loaded song. It does not start until play is tapped.
        ListView songs = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        tap(row(songs, 3), R.id.musiclist_box);
        tap(row(songs, 4), R.id.musiclist_box);
        tap(fragment(main, Top10ListFragment.class).getView(), R.id.top10list_btn_choicealbum);
        tapDialog(R.id.dil_myalbum_box_playlist);
        waitFor("the first added song loaded", () -> app.isReadyPlayer());
        assertEquals("Summer Rain", text(screen, R.id.main_player_txt_title));
        assertFalse(app.isPlay());
        tap(screen, R.id.main_player_btn_play);
        waitPlaying("Summer Rain");
    }

    /** The mini player of a main screen that starts with a stored play list. */
    private void storedListIsReady(MainActivity main, String title) throws Exception {
        View screen = main.getWindow().getDecorView();
        // The stored list loads its first song without playing. The end time reads 3:00, with trim
        // dropping any padding, and one tap on play must then start that song.
        waitFor("the stored list's first song loaded", () -> app.isReadyPlayer());
        assertFalse(app.isPlay());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_box_player).getVisibility());
        assertEquals(title, text(screen, R.id.main_player_txt_title));
        assertEquals("3:00", text(screen, R.id.main_player_txt_timeend).trim());
        tap(screen, R.id.main_player_btn_play);
        waitPlaying(title);
    }

    @Test
    public void reopeningAfterClosingWhilePausedRestoresTheStoredList() throws Exception {
        MainActivity main = startApp();
        playTop100(main);
        // Playing and then pausing leaves a list that closing the app must keep.
        tap(main.getWindow().getDecorView(), R.id.main_player_btn_play);
        settle(main);
        // Two back presses bring up the exit confirmation, and yes finishes the main screen.
        // Destroying its controller lets a fresh intro run a new start, which must find the top
        // list stored with its first song paused.
        main.onBackPressed();
        settle(main);
        main.onBackPressed();
        idle();
        tapDialog(R.id.basicdl_btn_yes);
        assertTrue(main.isFinishing());
        mainScreen.pause().stop().destroy();

        storedListIsReady(continueStart(Robolectric.buildActivity(IntroActivity.class).setup().get(), false), "Spring Day Walk");
    }

    @Test
    public void theStoredListIsRestoredOnStart() throws Exception {
        // Three songs with MusicIdx 104 to 106 and SCId 5004 to 5006 are written to the database
        // before the app starts, so the start must load them rather than an empty list.
        List<SongInfo> stored = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SongInfo song = new SongInfo();
            song.MusicIdx = 104 + i;
            song.SCId = 5004 + i;
            song.Title = "stored " + i;
            stored.add(song);
        }
        app.getDB().func_PlayListAddAll(new ArrayList<>(stored));

        MainActivity main = startApp();
        assertEquals(3, app.getSongList_Org().size());
        storedListIsReady(main, "stored 0");
        // Opening the menu drawer shows the three stored songs. Tapping row 1 plays "stored 1",
        // and the link request carries its ids after the user id 1001: i = 1 gives MusicIdx 105
        // and SCId 5005.
        tap(main.getWindow().getDecorView(), R.id.main_infobar_btn_menu);
        settle(main);
        ListView drawer = (ListView) main.findViewById(R.id.main_menu_playlist);
        assertEquals("현재 재생 목록(3)", text(main.getWindow().getDecorView(), R.id.main_menu_txt_title));
        tap(row(drawer, 1), R.id.menuleft_box);
        waitPlaying("stored 1");
        assertTrue(backend.calls("get_sc_link").contains("get_sc_link/1001/105/5005/0"));
    }
}
