/*
 * Exercises LyricActivity and MVYouTubeActivity as opened from the main screen, against the mock
 * backend and the simulated clock. Synced lyrics are checked by the highlighted row as time
 * passes, after a seek made by tapping a row, after the song starts over and when the next song
 * brings plain or empty lyrics. Lyrics opened from a song's More dialog show as plain text. The
 * video tests open row 2's More dialog and check playback, the play count, reporting and Back with
 * the YouTube app installed, and the recovery dialog without it.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The lyrics screen and the music video screen. */
public class LyricAndVideoTest extends AppTest {


    @Test
    public void syncedLyricsFollowThePlayerSeekAndTheNextSong() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        playTop100(main);
        tap(screen, R.id.main_player_btn_lyric);
        // The lyric screen is built from the intent that the play bar's lyric button started, so
        // it follows the song being played.
        LyricActivity lyric = Robolectric.buildActivity(LyricActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView lines = (ListView) lyric.findViewById(R.id.dil_lyric_lyriclist);
        // Once the six synced lines have loaded, the first row is highlighted at 400 ms and the
        // third at about 9.4 s.
        waitFor("the synced lyrics", () -> lines.getCount() == 6);
        advance(400);
        assertEquals(0, highlighted(lines));
        advance(9000);
        assertEquals(2, highlighted(lines));

        // Tapping row 4 seeks the player to that line's start, within a 200 ms window, and a
        // second later row 4 is highlighted.
        tap(row(lines, 4), R.id.lyricitem_box);
        int position = app.getMdiaPlayer().getCurrentPosition();
        assertTrue("seeked to " + position, position >= 16500 && position < 16700);
        advance(1000);
        assertEquals(4, highlighted(lines));
        // After two taps on the repeat button, running 166 s on takes the song past its end; the
        // highlight returning to row 0 shows the song started over instead of moving on.
        tap(screen, R.id.main_player_btn_limit);
        tap(screen, R.id.main_player_btn_limit);
        advance(166000);
        assertEquals(0, highlighted(lines));

        app.setNext();
        // A song with unsynced lyrics hides the list and shows its text in the scroll view
        // instead.
        waitFor("the next song's plain lyrics", () -> lyric.findViewById(R.id.dil_lyric_scv_lyric).getVisibility() == View.VISIBLE
                && text(lyric.getWindow().getDecorView(), R.id.dil_lyric_txt_lyric).contains("Blue Night Drive - line 1"));
        assertEquals(View.GONE, lines.getVisibility());

        // Song 103's lyrics are emptied in the backend before skipping to it; the wait checks that
        // one request was made and the previous text is gone.
        backend.state.songs.get(103).put("lyrics", new org.json.JSONArray());
        app.setNext();
        waitFor("the next song's empty lyrics", () -> backend.calls("lyric/9003").size() == 1
                && !text(lyric.getWindow().getDecorView(), R.id.dil_lyric_txt_lyric).contains("Blue Night Drive"));
    }

    @Test
    public void lyricsFromTheMoreDialogArePlainText() throws Exception {
        MainActivity main = startApp();
        // Row 2 of the top-10 list gets one lyric/9003 request, and its blank lines survive in the
        // plain text.
        tap(row(list(fragment(main, Top10ListFragment.class), R.id.top10list_listview), 2), R.id.musiclist_btn_more);
        tapDialog(R.id.dil_more_btn_lyric);
        LyricActivity lyric = Robolectric.buildActivity(LyricActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("plain lyrics", () -> text(lyric.getWindow().getDecorView(), R.id.dil_lyric_txt_lyric).contains("꽃잎이 날리고"));
        String text = text(lyric.getWindow().getDecorView(), R.id.dil_lyric_txt_lyric);
        assertTrue(text, text.contains("봄바람 불어오면\n\n꽃잎이 날리고"));
        assertEquals(View.GONE, lyric.findViewById(R.id.dil_lyric_lyriclist).getVisibility());
        assertEquals(1, backend.calls("lyric/9003").size());
    }

    /**
     * Opens row 2's More dialog, taps the video button and builds the video screen from the intent
     * that was started.
     */
    private MVYouTubeActivity openVideo(MainActivity main) throws Exception {
        tap(row(list(fragment(main, Top10ListFragment.class), R.id.top10list_listview), 2), R.id.musiclist_btn_more);
        tapDialog(R.id.dil_more_btn_mv);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MVYouTubeActivity.class, intent).setup().get();
    }

    @Test
    public void musicVideoPlaysWithLyricsCountsAndReports() throws Exception {
        // Registering a package under the YouTube app's name makes the app count as installed for
        // this test.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);
        MainActivity main = startApp();
        MVYouTubeActivity video = openVideo(main);
        View screen = video.getWindow().getDecorView();
        // Playing is confirmed by the lyric text, a single mv_play_cnt request and the player
        // label; the count stored for song 103 becomes 1.
        waitFor("the video playing", () -> text(screen, R.id.ut_txt_lyric).contains("봄바람")
                && backend.calls("mv_play_cnt").size() == 1
                && labelOf(video).equals("\u25B6 vidBom03"));
        assertEquals(Integer.valueOf(1), backend.state.mvCounts.get(103));

        // Confirming the report dialog shows a toast and records a report with the expected
        // prefix; Back then changes the label from its ▶ form to its ❚❚ form.
        tap(screen, R.id.ut_btn_report);
        tapDialog(R.id.basicdl_btn_yes);
        waitFor("the report", () -> "신고가 접수되었습니다.".equals(toast()));
        assertTrue(backend.state.reports.get(0).startsWith("1001/1001/103/"));
        video.onBackPressed();
        idle();
        assertEquals("\u275A\u275A vidBom03", labelOf(video));
    }

    @Test
    public void musicVideoWithoutTheYouTubeAppOffersToGetIt() throws Exception {
        MainActivity main = startApp();
        MVYouTubeActivity video = openVideo(main);
        // Without the package, a dialog asking for the YouTube app is shown and the player label
        // stays empty.
        waitFor("the recovery dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("YouTube 앱이 필요합니다.", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("", labelOf(video));
    }

    /**
     * Reads the text of the first child of the player container, which the tests use as the
     * player's visible state.
     */
    private static String labelOf(MVYouTubeActivity video) {
        android.view.ViewGroup player = (android.view.ViewGroup) video.findViewById(R.id.ut_youtube_fragment);
        return ((android.widget.TextView) player.getChildAt(0)).getText().toString();
    }
}
