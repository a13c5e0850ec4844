/*
 * Exercises the Top 100 and new-song tabs of MainActivity through their UI. Each test starts the
 * app, finds a tab's fragment and list, and taps row buttons, tab buttons or dialog items. It then
 * checks the result in several places: the app's play list and database, its album list, the
 * activity that was started, the toast shown, and the calls the backend logged. albumSongs reads
 * the backend's side of an album, so waits built on it pass only once the server state has
 * changed.
 */
package com.zalletix.freemusicsong.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.LyricActivity;
import com.zalletix.freemusicsong.ui.MVYouTubeActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.NotiActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Top 100 and new-song tabs. */
public class ChartTest extends AppTest {

    /**
     * Maps a position in the app's album list to its AlbumIdx and counts the songs the backend
     * holds for that album. Index 1 is therefore the second album the app lists, the same one the
     * dialog's child 1 picks.
     */
    private int albumSongs(int index) {
        return backend.state.album(app.m_arrAlbumInfo.get(index).AlbumIdx).songs.size();
    }

    @Test
    public void playOneOpensTheSinglePlayerAfterTheAdRoll() throws Exception {
        final MainActivity main = startApp();
        // The clock moves 3 seconds before any tap, so timed start-up work has run first.
        advance(3000);
        ListView top = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        // Draining started activities here means the null check below sees only what the row 13
        // tap started.
        drainStarted(main);
        // Old Piano cannot be played; its row is a recycled one that showed a playable song.
        tap(row(top, 13), R.id.musiclist_btn_play);
        advance(1000);
        // One second after tapping the unplayable row, still no activity was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        tap(row(top, 0), R.id.musiclist_btn_play);

        // Row 0 holds "Spring Day Walk", so the player must receive that song, and the app must be
        // in single-play mode.
        Intent intent = waitStarted(main, SinglePlayerActivity.class);
        assertEquals("Spring Day Walk", ((SongInfo) intent.getSerializableExtra("SongInfo")).Title);
        assertTrue(app.m_isSingle);
    }

    @Test
    public void playAllReplacesThePlayListAndOpensIt() throws Exception {
        // The seed is edited before startApp so that the app reads these ad settings at launch.
        backend.state.seed.getJSONObject("ad_settings").put("playcauypop", 0).put("playcauladmob", 0);
        MainActivity main = startApp();
        View tab = fragment(main, Top10ListFragment.class).getView();
        tap(tab, R.id.top10list_btn_allplay);
        tapDialog(R.id.basicdl_btn_yes);

        // Filling the list and starting playback finish at different times, so each gets its own
        // wait before the counts are checked.
        waitFor("the play list", () -> app.getSongList_Org().size() > 0);
        waitFor("playing", () -> app.isPlay());
        // All 14 chart songs land both in the in-memory list and in the stored play list, and the
        // drawer title repeats that count.
        assertEquals(14, app.getSongList_Org().size());
        assertEquals(14, app.getDB().func_PlayList().size());
        assertEquals("Spring Day Walk", text(main.getWindow().getDecorView(), R.id.main_player_txt_title));
        // The drawer is checked only after settle, since opening it takes time.
        settle(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.main_drawer)).isDrawerOpen(main.findViewById(R.id.main_drawer_left)));
        assertEquals("현재 재생 목록(14)", text(main.getWindow().getDecorView(), R.id.main_menu_txt_title));
        // Fourteen songs still give exactly one get_sc_link call.
        assertEquals(1, backend.calls("get_sc_link").size());
    }

    @Test
    public void selectedSongsGoToAnAlbumAndTheSelectionClears() throws Exception {
        MainActivity main = startApp();
        ListView songs = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        View tab = fragment(main, Top10ListFragment.class).getView();
        // Rows 0 and 2 are ticked; the URL below shows them as music_idx 101 and 103, each
        // followed by '#'.
        tap(row(songs, 0), R.id.musiclist_box);
        tap(row(songs, 2), R.id.musiclist_box);
        tap(tab, R.id.top10list_btn_choicealbum);
        tapDialog(R.id.dil_myalbum_list);
        // Child 1 of the dialog's list is the second album, which matches albumSongs(1) and get(1)
        // in the URL.
        View album = ((android.view.ViewGroup) shadowOfDialogView(R.id.dil_myalbum_list)).getChildAt(1);
        album.performClick();

        waitFor("the album filled", () -> albumSongs(1) == 2);
        assertEquals("addAlbumSelectMusic/1001/top100/" + app.m_arrAlbumInfo.get(1).AlbumIdx + "?music_idx=101#103#",
                backend.calls("addAlbumSelectMusic").get(0));
        // Once the songs are added, the choice button hides and row 0 loses its Choice flag.
        assertEquals(View.GONE, tab.findViewById(R.id.top10list_btn_choicealbum).getVisibility());
        assertFalse(((SongInfo) songs.getItemAtPosition(0)).Choice);
        // MusicCnt changes only after the albums are fetched again, so it gets its own wait.
        waitFor("albums reloaded", () -> app.m_arrAlbumInfo.get(1).MusicCnt == 2);
        assertEquals("앨범에 추가하였습니다.", toast());
    }

    @Test
    public void oneSongGoesToThePlayListOnce() throws Exception {
        MainActivity main = startApp();
        ListView songs = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        tap(row(songs, 3), R.id.musiclist_btn_albumplus);
        tapDialog(R.id.dil_myalbum_box_playlist);
        assertEquals("재생 목록에 추가하였습니다.", toast());
        assertEquals("Summer Rain", app.getSongList_Org().get(0).Title);

        // Adding row 3 a second time is refused with a toast. The list keeps one song, and adding
        // never starts playback.
        tap(row(songs, 3), R.id.musiclist_btn_albumplus);
        tapDialog(R.id.dil_myalbum_box_playlist);
        assertEquals("재생목록에 같은 곡이 있거나 담을 수 없는 곡입니다.", toast());
        assertEquals(1, app.getSongList_Org().size());
        assertFalse(app.isPlay());
    }

    @Test
    public void moreDialogOpensLyricsAndMusicVideo() throws Exception {
        MainActivity main = startApp();
        ListView songs = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        // Row 5 has no more button, while row 0 does.
        assertEquals(View.GONE, row(songs, 5).findViewById(R.id.musiclist_btn_more).getVisibility());

        tap(row(songs, 0), R.id.musiclist_btn_more);
        tapDialog(R.id.dil_more_btn_lyric);
        assertEquals(LyricActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(row(songs, 0), R.id.musiclist_btn_more);
        tapDialog(R.id.dil_more_btn_mv);
        Intent mv = shadowOf(main).getNextStartedActivity();
        assertEquals(MVYouTubeActivity.class.getName(), mv.getComponent().getClassName());
        assertEquals("vidSpring01", ((SongInfo) mv.getSerializableExtra("SongInfo")).MusicVideo);

        tap(row(songs, 0), R.id.musiclist_btn_more);
        // The dialog is left open while the activity is recreated; either no dialog exists
        // afterwards or the last one is hidden.
        mainScreen.recreate();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void slideBannerAndListAdsShowAndTheNoticeLinkOpensNotices() throws Exception {
        MainActivity main = startApp();
        View tab = fragment(main, Top10ListFragment.class).getView();
        // 3.5 seconds lets the slide banner appear at the top of the tab.
        advance(3500);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.top10listad_box_ad).getVisibility());
        assertEquals("새 공지", text(tab, R.id.top10listad_txt_title));
        // Row 10 of the list is an ad row, and its banner box shows instead of a song.
        View adRow = row(list(fragment(main, Top10ListFragment.class), R.id.top10list_listview), 10);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.musiclist_bnr_box).getVisibility());
        assertEquals("추천 앱", text(adRow, R.id.musiclist_bnr_txt_title));

        tap(tab, R.id.top10listad_box_ad);
        assertEquals(NotiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The count before the tab switch is the baseline. Leaving the tab and coming back must
        // add at least two getAdSlide calls: from 3 calls, the wait ends at 5 or more.
        int fetched = backend.calls("getAdSlide").size();
        ViewPager pager = (ViewPager) main.findViewById(R.id.container);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor("the banners fetched again", () -> backend.calls("getAdSlide").size() >= fetched + 2);
    }

    @Test
    public void newSongsTabListsNewSongsAndAddsThemAllToAnAlbum() throws Exception {
        MainActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        assertEquals("최신곡", text(main.getWindow().getDecorView(), R.id.main_infobar_txt_title));
        ListView songs = list(fragment(main, NewSongListFragment.class), R.id.top10list_listview);
        assertEquals(5, songs.getCount());
        assertEquals(View.VISIBLE, row(songs, 0).findViewById(R.id.musiclist_img_new).getVisibility());

        tap(fragment(main, NewSongListFragment.class).getView(), R.id.top10list_btn_allalbum);
        ((android.view.ViewGroup) shadowOfDialogView(R.id.dil_myalbum_list)).getChildAt(0).performClick();
        waitFor("the album filled", () -> albumSongs(0) == 5);
        assertEquals(1, backend.calls("addAlbumAllMusic/1001/newmusic").size());
    }

    @Test
    public void anEmptyChartShowsTheEmptyBox() throws Exception {
        // Emptying the backend's new songs before launch makes that tab load an empty chart, which
        // shows the no-list box and hides the list box.
        backend.state.newSongs.clear();
        MainActivity main = startApp();
        View tab = fragment(main, NewSongListFragment.class).getView();
        waitFor("the empty box", () -> tab.findViewById(R.id.top10list_box_nolist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.top10list_box_list).getVisibility());
    }

    /**
     * Looks the id up in whichever dialog was shown last; it fails with a null pointer if no
     * dialog has been shown.
     */
    private static View shadowOfDialogView(int id) {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id);
    }
}
