/*
 * Tests the album tabs of the main screen's ViewPager: index 2 holds the user's own albums and
 * bookmarked albums, and index 3 the recommended ones. Each test changes the fake backend's album
 * state directly, then switches tabs so the fragment loads that state. It acts through taps and
 * dialogs and checks both the views and the backend records. myAlbum links the app's album list,
 * loaded at login, to the backend record with the same AlbumIdx. titles lists the titles of the
 * app's current play list in order.
 */
package com.zalletix.freemusicsong.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.AlbumInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendState;

/** My albums with bookmarks, and the recommended albums. */
public class AlbumTest extends AppTest {

    private MainActivity openTab(int index) throws Exception {
        // Starts the app and shows the tab at the given index.
        return showTab(startApp(), index);
    }

    private MainActivity showTab(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(index);
        // Setting the page and then idling runs the fragment's loading on the main looper, so its
        // lists can be read once this returns.
        idle();
        return main;
    }

    private BackendState.Album myAlbum(int index) {
        // The index is a position in the app's album list, not an album id; the backend record is
        // found by that album's AlbumIdx.
        return backend.state.album(app.m_arrAlbumInfo.get(index).AlbumIdx);
    }

    @Test
    public void myAlbumOpensRenamesRemovesAndPlays() throws Exception {
        MainActivity main = startApp();
        // Songs are seeded before the tab is shown, so its first load of album 0 returns these
        // three.
        myAlbum(0).songs.addAll(Arrays.asList(101, 102, 103));
        showTab(main, 2);
        View tab = fragment(main, MyAlbumFragment.class).getView();
        tap(row((ListView) tab.findViewById(R.id.myalbum_list_mylist), 0), R.id.myalbum_box_title);
        final ListView songs = (ListView) tab.findViewById(R.id.myalbum_list_song);
        waitFor("the album's songs", () -> songs.getCount() == 3);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.myalbum_box_songlist).getVisibility());

        // Renaming through the name dialog updates both the info bar title and the backend record.
        tap(tab, R.id.myalbum_btn_title);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dil_albumname_et_title)).setText("출근길");
        tapDialog(R.id.dil_albumname_btn_modify);
        waitFor("the new title", () -> "출근길".equals(text(main.getWindow().getDecorView(), R.id.main_infobar_txt_title)));
        assertEquals("출근길", myAlbum(0).title);

        // On an album's song row, the album-plus button removes the song after a yes. Removing row
        // 1 takes out 102 and keeps 101 and 103 in order.
        tap(row(songs, 1), R.id.musiclist_btn_albumplus);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("one song removed", () -> songs.getCount() == 2);
        assertEquals(Arrays.asList(101, 103), myAlbum(0).songs);

        // Playing the whole album leaves the play list with its two remaining songs, 101 first.
        tap(tab, R.id.myalbum_btn_allplay);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("playing the album", () -> app.isPlay());
        assertEquals("Spring Day Walk", app.getSongList_Org().get(0).Title);
        assertEquals(2, app.getSongList_Org().size());

        // Back closes the song list and returns to the album list under the tab's default title.
        main.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.myalbum_box_listtitle).getVisibility());
        assertEquals("내 앨범", text(main.getWindow().getDecorView(), R.id.main_infobar_txt_title));

        tap(row((ListView) tab.findViewById(R.id.myalbum_list_mylist), 0), R.id.myalbum_box_title);
        // Emptying the album reaches the backend first, and the app's own song count for it is
        // reloaded afterwards, so both are awaited.
        tap(tab, R.id.myalbum_btn_allalbum);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("the album emptied", () -> myAlbum(0).songs.isEmpty());
        waitFor("the count reloaded", () -> app.m_arrAlbumInfo.get(0).MusicCnt == 0);

        // The title dialog is left open while the activity is recreated; after recreation the
        // latest dialog must no longer be showing.
        tap(tab, R.id.myalbum_btn_title);
        mainScreen.recreate();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookmarkedAlbumListsAddsToAnotherAlbumAndUnbookmarks() throws Exception {
        MainActivity main = startApp();
        // Album 502, bookmarked by this user, must appear as the single bookmarked album.
        backend.state.album(502).bookmarkedBy.add(app.mUserId);
        showTab(main, 2);
        View tab = fragment(main, MyAlbumFragment.class).getView();
        final ListView marked = (ListView) tab.findViewById(R.id.myalbum_list_recomlist);
        waitFor("the bookmarked albums", () -> marked.getCount() == 1);
        assertEquals("비 오는 날", ((AlbumInfo) marked.getItemAtPosition(0)).Title);

        tap(row(marked, 0), R.id.myalbum_box_title);
        final ListView songs = (ListView) tab.findViewById(R.id.myalbum_list_song);
        waitFor("the album's songs", () -> songs.getCount() == 3);
        // The add-all dialog lists all three of the user's albums, and picking the third copies
        // the three songs into it. The call carries the user id, the source album 502 and the
        // target's idx.
        tap(tab, R.id.myalbum_btn_allalbum);
        ViewGroup albums = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dil_myalbum_list);
        assertEquals(3, albums.getChildCount());
        albums.getChildAt(2).performClick();
        waitFor("the songs copied", () -> myAlbum(2).songs.size() == 3);
        assertEquals("addAlbumAllMusic/1001/502/" + myAlbum(2).idx, backend.calls("addAlbumAllMusic").get(0));

        // Removing a bookmark needs a yes in the confirmation dialog; the image then turns off and
        // the backend clears the user.
        tap(tab, R.id.myalbum_btn_bookmark);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("the bookmark removed", () -> image(tab, R.id.myalbum_btn_bookmark) == R.drawable.list_btn_bookmark_off);
        assertTrue(backend.state.album(502).bookmarkedBy.isEmpty());
    }

    @Test
    public void albumDialogLeavesOutTheAlbumItWasOpenedFrom() throws Exception {
        MainActivity main = startApp();
        // Album 1 holds one song. Selecting it and opening the choice dialog lists only albums 0
        // and 2, so the album the song came from is left out and the rest keep their order.
        myAlbum(1).songs.add(104);
        showTab(main, 2);
        View tab = fragment(main, MyAlbumFragment.class).getView();
        tap(row((ListView) tab.findViewById(R.id.myalbum_list_mylist), 1), R.id.myalbum_box_title);
        final ListView songs = (ListView) tab.findViewById(R.id.myalbum_list_song);
        waitFor("the album's songs", () -> songs.getCount() == 1);
        tap(row(songs, 0), R.id.musiclist_box);
        tap(tab, R.id.myalbum_btn_choicealbum);

        ViewGroup albums = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dil_myalbum_list);
        assertEquals(2, albums.getChildCount());
        assertEquals(app.m_arrAlbumInfo.get(0).Title, text(albums.getChildAt(0), R.id.myalbum_txt_title));
        assertEquals(app.m_arrAlbumInfo.get(2).Title, text(albums.getChildAt(1), R.id.myalbum_txt_title));
    }

    @Test
    public void recommendedAlbumsSearchPageOpenAndBookmark() throws Exception {
        MainActivity main = openTab(3);
        View tab = fragment(main, RecommendMusicFragment.class).getView();
        final ListView albums = (ListView) tab.findViewById(R.id.recalbumlist_listview);
        // The recommended list pages by ten, and its first entry has album 502's title.
        waitFor("the first page", () -> albums.getCount() == 10);
        assertEquals("비 오는 날", ((AlbumInfo) albums.getItemAtPosition(0)).Title);

        ((EditText) tab.findViewById(R.id.recalbumlist_et_search)).setText("road trip");
        // The search text reaches the backend as its letters joined by %, with the space dropped:
        // road trip becomes r%o%a%d%t%r%i%p, followed by /0.
        tap(tab, R.id.recalbumlist_btn_search);
        waitFor("the search result", () -> albums.getCount() == 1 && "Road Trip".equals(((AlbumInfo) albums.getItemAtPosition(0)).Title));
        assertTrue(backend.calls("getAlbum_TopList").contains("getAlbum_TopList/1001/r%o%a%d%t%r%i%p/0"));

        ((EditText) tab.findViewById(R.id.recalbumlist_et_search)).setText("");
        tap(tab, R.id.recalbumlist_btn_search);
        waitFor("the first page again", () -> albums.getCount() == 10);
        row(albums, 9);
        waitFor("the next page", () -> albums.getCount() > 10);
        assertEquals("Study Music", ((AlbumInfo) albums.getItemAtPosition(10)).Title);

        tap(row(albums, 0), R.id.albumlist_box_title);
        final ListView songs = (ListView) tab.findViewById(R.id.recalbumlist_list_song);
        waitFor("the album's songs", () -> songs.getCount() == 3);
        // Bookmarking needs no confirmation, but removing the bookmark does.
        tap(tab, R.id.recalbumlist_btn_bookmark);
        waitFor("bookmarked", () -> image(tab, R.id.recalbumlist_btn_bookmark) == R.drawable.list_btn_bookmark_on);
        assertTrue(backend.state.album(502).bookmarkedBy.contains(app.mUserId));
        tap(tab, R.id.recalbumlist_btn_bookmark);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("unbookmarked", () -> image(tab, R.id.recalbumlist_btn_bookmark) == R.drawable.list_btn_bookmark_off);
        assertTrue(backend.state.album(502).bookmarkedBy.isEmpty());

        // The play list is still empty here, so adding row 1 makes it exactly that one song.
        tap(row(songs, 1), R.id.musiclist_btn_albumplus);
        tapDialog(R.id.dil_myalbum_box_playlist);
        assertEquals("재생 목록에 추가하였습니다.", toast());
        assertEquals(Arrays.asList("가을 편지"), titles());

        // Playing the whole album leaves the play list as the album's three songs in order, with
        // no second copy of the song added before.
        tap(tab, R.id.recalbumlist_btn_allplay);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("playing the album", () -> app.isPlay());
        assertEquals(Arrays.asList("Summer Rain", "가을 편지", "Winter Letter"), titles());
    }

    private java.util.List<String> titles() {
        // Collects the titles of the app's current play list, in order.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (SongInfo song : app.getSongList_Org()) out.add(song.Title);
        return out;
    }
}
