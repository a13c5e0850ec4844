/*
 * Drives the More screen end to end through Robolectric, tapping its views and checking the
 * intents it starts and the calls the fake backend records. openMore brings the app to that screen
 * and waits for its option ad, so each test starts from a settled layout. started taps one view
 * and returns the intent that tap launched, or null when nothing was started. The tests cover
 * sharing, the store and mail links, the licence panel, the privacy page, the option ad under
 * three backend seeds, and the paged notice list.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The More screen, notices, sharing and the web page. */
public class MoreTest extends AppTest {

    /**
     * Opens More from a fresh start. The popup launched at start is awaited first, so the tap on
     * the info bar's More button reaches the main screen. The wait then holds until exactly one
     * option ad call is recorded and the ad box has finished layout, so later visibility checks
     * see a laid-out view.
     */
    private MoreActivity openMore() throws Exception {
        MainActivity main = startApp();
        waitStarted(main, PopupActivity.class);
        tap(main.getWindow().getDecorView(), R.id.main_infobar_btn_more);
        final MoreActivity more = next(main, MoreActivity.class);
        waitFor("the option ad", () -> backend.calls("get_option_ad").size() == 1 && !more.findViewById(R.id.more_box_ad).isLayoutRequested());
        idle();
        return more;
    }

    /**
     * Robolectric queues the activities a screen starts, so each call takes one intent off that
     * queue; a tap that starts nothing gives null.
     */
    private Intent started(MoreActivity more, int id) {
        tap(more.getWindow().getDecorView(), id);
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void moreScreenSharesOpensTheStoreLinksAndPages() throws Exception {
        MoreActivity more = openMore();
        View screen = more.getWindow().getDecorView();
        assertEquals("ver.1.0", text(screen, R.id.more_txt_version));

        // The recommend-to-all box wraps a plain send intent in a chooser, and the store page link
        // sits at the end of the shared text.
        Intent share = started(more, R.id.more_box_recomall);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.zalletix.freemusicsong"));
        // Review and version both open the same market URI while activity checking is off.
        assertEquals("market://details?id=com.zalletix.freemusicsong", started(more, R.id.more_box_review).getDataString());
        assertEquals("market://details?id=com.zalletix.freemusicsong", started(more, R.id.more_box_version).getDataString());
        String storePage = "http://play.google.com/store/apps/details?id=com.zalletix.freemusicsong";
        // A fake browser is registered for the http form of the store page, and activity checking
        // makes Robolectric refuse intents that nothing resolves. With the market URI unresolved,
        // the review tap ends up starting the http page. Checking is switched off again so the
        // mail intent below is not refused.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(storePage)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(storePage, started(more, R.id.more_box_review).getDataString());
        shadowOf(app).checkActivities(false);
        assertEquals("mailto:support@musicapp.example", started(more, R.id.more_box_mail).getDataString());

        // The second licence box starts hidden; one tap shows it and swaps the arrow image, and a
        // second tap hides it again. While it is open, its two text links each start a view
        // intent.
        assertEquals(View.GONE, screen.findViewById(R.id.more_box_licence2).getVisibility());
        tap(screen, R.id.more_box_licence);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.more_box_licence2).getVisibility());
        assertEquals(R.drawable.list_btn_play_down, image(screen, R.id.more_img_licence));
        assertEquals("https://soundcloud.com/pages/dmca_policy", started(more, R.id.more_btn_txtlink).getDataString());
        assertEquals("http://www.youtube.com/t/dmca_policy", started(more, R.id.more_btn_txtlink2).getDataString());
        tap(screen, R.id.more_box_licence);
        assertEquals(View.GONE, screen.findViewById(R.id.more_box_licence2).getVisibility());

        // Privacy opens the web view screen on the agreement page; its close button finishes only
        // that screen, leaving More open for the final close.
        tap(screen, R.id.more_box_privacy);
        WebViewActivity web = next(more, WebViewActivity.class);
        assertEquals("https://music.musicapp.example/public/musicsong_privacy_agreement.php",
                shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());
        tap(web.getWindow().getDecorView(), R.id.webview_btn_close);
        assertTrue(web.isFinishing());

        tap(screen, R.id.more_btn_close);
        assertTrue(more.isFinishing());
    }

    @Test
    public void kakaoShareNeedsKakaoTalkAndCarriesTheReferrer() throws Exception {
        MoreActivity more = openMore();
        MainActivity main = mainScreen.get();
        // Without the target package installed, neither this screen's recommend box nor the main
        // menu's share button starts anything. Installing a package of that name through the
        // shadow package manager makes both start an intent bound to it.
        assertNull(started(more, R.id.more_box_recom));
        tap(main.getWindow().getDecorView(), R.id.main_menu_btn_kakao);
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        shadowOf(app.getPackageManager()).installPackage(talk);
        Intent kakao = started(more, R.id.more_box_recom);
        assertEquals("com.kakao.talk", kakao.getPackage());
        assertEquals("뮤직송 - 무료 음악 감상", kakao.getStringExtra(Intent.EXTRA_TITLE));
        // %23 is the URL encoding of '#', so the text ends with the referrer tag followed by 1001
        // twice, the user id the fake backend hands out in these tests.
        assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).endsWith("referrer=kakaolink%231001%231001%23"));
        tap(main.getWindow().getDecorView(), R.id.main_menu_btn_kakao);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("referrer=kakaolink%231001%231001%23"));
    }

    @Test
    public void optionAdAddsTheReferrerOnlyForListedPackages() throws Exception {
        MoreActivity more = openMore();
        View screen = more.getWindow().getDecorView();
        // The seeded ad points at a market URI, and the click appends a referrer of the form
        // musicsong#1001#1001.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.more_box_ad).getVisibility());
        assertEquals("실시간 라디오\n무료로 듣기", text(screen, R.id.more_ad_content));
        assertEquals("market://details?id=com.radiotime.dio.app&referrer=musicsong#1001#1001",
                started(more, R.id.more_box_ad).getDataString());

        // Changing the seed only affects screens built afterwards, so a second More screen is
        // built directly. The call count reaches 2 because each screen fetches the ad once. A link
        // that is not a market URI is opened unchanged, with no referrer added.
        backend.state.seed.getJSONObject("option_ad").put("link", "https://shop.example/x?id=1");
        MoreActivity other = Robolectric.buildActivity(MoreActivity.class).setup().get();
        waitFor("the option ad", () -> backend.calls("get_option_ad").size() == 2
                && other.findViewById(R.id.more_box_ad).getVisibility() == View.VISIBLE);
        assertEquals("https://shop.example/x?id=1", started(other, R.id.more_box_ad).getDataString());

        // A seed whose cmd is N makes the third screen hide the ad box, and the count moves on to
        // 3.
        backend.state.seed.put("option_ad", new JSONObject().put("cmd", "N"));
        MoreActivity none = Robolectric.buildActivity(MoreActivity.class).setup().get();
        waitFor("no option ad", () -> backend.calls("get_option_ad").size() == 3
                && none.findViewById(R.id.more_box_ad).getVisibility() == View.GONE);
    }

    @Test
    public void noticesPageAndOpen() throws Exception {
        MoreActivity more = openMore();
        tap(more.getWindow().getDecorView(), R.id.more_box_noti);
        NotiActivity notices = next(more, NotiActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.noti_listview);
        // The first request fills ten rows. Rendering row 9, the last one, is what asks for the
        // next page, which brings the count to at least 14.
        waitFor("the first page", () -> list.getCount() == 10);
        row(list, 9);
        waitFor("the second page", () -> list.getCount() >= 14);
        assertEquals("공지사항 11", ((com.zalletix.freemusicsong.data.NoticeInfo) list.getItemAtPosition(10)).Title);
        // The second recorded call ends in 10, equal to the rows already loaded.
        assertEquals("getNoticeList/1001/10", backend.calls("getNoticeList").get(1));

        // Tapping a row's title toggles its content box: the first tap shows the notice text, the
        // second hides it.
        tap(row(list, 0), R.id.noti_box_title);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.noti_box_content).getVisibility());
        assertEquals("1번째 공지 내용입니다.", text(row(list, 0), R.id.noti_txt_content));
        tap(row(list, 0), R.id.noti_box_title);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.noti_box_content).getVisibility());
    }
}
