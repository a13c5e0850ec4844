/*
 * Drives the search tab, page 4 of the pager, through typed words, history, song requests, album
 * add and play. openSearch starts the app and keeps the tab's view and result list in fields, so
 * every test calls it before search. search types the words, taps search, and treats the closing
 * of the loading dialog as the sign that the answer arrived. Results, history and request state
 * are then read from the views, the app's database and the backend.
 */
package com.zalletix.freemusicsong.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.KeyWordInfo;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.SinglePlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search, its keyword history, song requests, the search ad, play and add. */
public class SearchTest extends AppTest {
    /**
     * Null until openSearch sets them.
     */
    private MainActivity main;
    private View tab;
    private ListView results;

    private void openSearch() throws Exception {
        main = startApp();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(4);
        idle();
        tab = fragment(main, MusicSearchFragment.class).getView();
        results = (ListView) tab.findViewById(R.id.search_listview);
    }

    private void search(String words) throws Exception {
        ((EditText) tab.findViewById(R.id.search_et_search)).setText(words);
        tap(tab, R.id.search_btn_search);
        // The loading dialog must be the latest one right after the tap; it is held in a final
        // local so the wait can poll it.
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog);
        waitFor("the search answered", () -> !loading.isShowing());
    }

    @Test
    public void searchFindsTitlesKeepsHistoryAndSaysNoResult() throws Exception {
        openSearch();
        // The search ad shows on its own schedule, so the test waits for it before searching.
        waitFor("the search ad", () -> tab.findViewById(R.id.search_box_ad).getVisibility() == View.VISIBLE);

        search("Blue Night");
        assertEquals("Blue Night Drive", ((SongInfo) results.getItemAtPosition(0)).Title);
        assertEquals(1, results.getCount());
        // The same song is found when the words are run together in lower case.
        search("bluenightdrive");
        assertEquals("Blue Night Drive", ((SongInfo) results.getItemAtPosition(0)).Title);
        // An empty song object placed in the backend makes the same search report failure rather
        // than results. It is removed so that later searches behave normally.
        backend.state.songs.put(999, new org.json.JSONObject());
        search("Blue Night");
        assertEquals("검색 실패", text(tab, R.id.search_txt_searchnone));
        backend.state.songs.remove(999);
        search("zzzz");
        assertEquals("검색 결과가 없습니다.", text(tab, R.id.search_txt_searchnone));
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.search_btn_nosong).getVisibility());

        ((EditText) tab.findViewById(R.id.search_et_search)).setText("");
        idle();
        ListView history = (ListView) tab.findViewById(R.id.search_listkeyword);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.search_boxkeyword).getVisibility());
        assertEquals(3, history.getCount());
        assertEquals("zzzz", ((KeyWordInfo) history.getItemAtPosition(0)).KeyWord);
        ((EditText) tab.findViewById(R.id.search_et_search)).setText("blue");
        idle();
        assertEquals(2, history.getCount());

        // Deleting a row removes it from the list and from the database, leaving 2 of 3; clear-all
        // empties both and hides the box.
        tap(row(history, 0), R.id.keyitem_btn_del);
        assertEquals(1, history.getCount());
        assertEquals(2, app.getDB().func_MusicKeyWordList("").size());
        tap(tab, R.id.search_btn_allclear);
        assertEquals(0, app.getDB().func_MusicKeyWordList("").size());
        assertEquals(View.GONE, tab.findViewById(R.id.search_boxkeyword).getVisibility());
    }

    @Test
    public void songRequestIsRefusedWhenEmptyAndRecordedOtherwise() throws Exception {
        openSearch();
        // A search with no hits brings up the song-request button.
        search("nothing here");
        tap(tab, R.id.search_btn_nosong);
        // Both fields are empty here, so a toast refuses the request and no request_music call is
        // made.
        tapDialog(R.id.dil_requstsong_btn_request);
        assertEquals("노래 제목을 입력해 주세요.", toast());
        assertTrue(backend.calls("request_music").isEmpty());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dil_requstsong_et_song)).setText("Rain Song");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dil_requstsong_et_sing)).setText("Band");
        tapDialog(R.id.dil_requstsong_btn_request);
        // The confirmation toast comes after the request is recorded, so the test waits on it; the
        // backend stores the request as "title - singer".
        waitFor("the request recorded", () -> "'Rain Song - Band' 요청이 완료 되었습니다.".equals(toast()));
        assertEquals("Rain Song - Band", backend.state.requests.get(0));

        tap(tab, R.id.search_btn_nosong);
        // The reopened request dialog must not stay showing after the activity is recreated.
        mainScreen.recreate();
        idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resultsPlayAndGoToAnAlbum() throws Exception {
        openSearch();
        search("spring");
        tap(row(results, 0), R.id.musiclist_btn_albumplus);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dil_myalbum_list)).getChildAt(0).performClick();
        // The wait is on the backend's album holding song 101, the first result for "spring".
        waitFor("the album filled", () -> backend.state.album(app.m_arrAlbumInfo.get(0).AlbumIdx).songs.contains(101));

        // The clock moves on before play, as in the chart tests, and the player then receives song
        // 101.
        advance(3000);
        tap(row(results, 0), R.id.musiclist_btn_play);
        Intent intent = waitStarted(main, SinglePlayerActivity.class);
        assertEquals(101, ((SongInfo) intent.getSerializableExtra("SongInfo")).MusicIdx);
    }
}
