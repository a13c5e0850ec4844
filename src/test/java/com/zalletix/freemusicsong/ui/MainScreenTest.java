/*
 * Checks what the main screen does around startup and exit. It covers the notice popup in its
 * daily and always modes, rotating own banners and the fallback to ad networks, and the Back key
 * sequence of closing the drawer, showing the review prompt and exiting on a double press. Each
 * test starts the app against the mock backend, whose seed data some tests change first. Further
 * MainActivity instances are then built to see what a later start does.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The notice popup, the main banners and Back on the main screen. */
public class MainScreenTest extends AppTest {

    /**
     * Waits until main starts PopupActivity and builds that activity from the same intent.
     */
    private PopupActivity popup(MainActivity main) throws Exception {
        return Robolectric.buildActivity(PopupActivity.class, waitStarted(main, PopupActivity.class)).setup().get();
    }

    @Test
    public void dailyPopupStaysClosedForADayOnceTicked() throws Exception {
        MainActivity main = startApp();
        PopupActivity popup = popup(main);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.notipop_cb_noti).getVisibility());
        // Ticking the checkbox closes the popup, and a later start asks the backend for the notice
        // again but opens nothing.
        tap(popup.getWindow().getDecorView(), R.id.notipop_cb_noti);
        assertTrue(popup.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the popup asked", () -> backend.calls("get_notice").size() == 2);
        advance(100);
        assertNull(shadowOf(again).getNextStartedActivity());

        // Setting the stored NotiTime to 86401 seconds before now, one second past a day, makes
        // the next start show the popup again; tapping its image opens the notice link.
        Util.setSpInt(app, "NotiTime", (int) (System.currentTimeMillis() / 1000) - 86401);
        MainActivity nextDay = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupActivity shown = popup(nextDay);
        tap(shown.getWindow().getDecorView(), R.id.notipop_img_noti);
        assertEquals("https://music.musicapp.example/event", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void alwaysPopupHasNoCheckbox() throws Exception {
        // Command S shows the popup without the checkbox, and closing it does not stop the next
        // start from showing it.
        backend.state.seed.getJSONObject("notice_popup").put("cmd", "S");
        MainActivity main = startApp();
        PopupActivity popup = popup(main);
        assertEquals(View.GONE, popup.findViewById(R.id.notipop_cb_noti).getVisibility());
        tap(popup.getWindow().getDecorView(), R.id.notipop_bt_colse);
        assertTrue(popup.isFinishing());
        popup(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void ownBannersRotateWithoutRepeatingAndReportClicks() throws Exception {
        MainActivity main = startApp();
        waitStarted(main, PopupActivity.class);
        View box = main.findViewById(R.id.main_box_banner);
        NetworkImageView image = (NetworkImageView) main.findViewById(R.id.main_img_banner);
        waitFor("a banner", () -> box.getVisibility() == View.VISIBLE);
        String shown = image.getImageURL();
        // Six steps of 30 s each check that every rotation changes the image.
        for (int i = 0; i < 6; i++) {
            advance(30000);
            assertNotEquals(shown, image.getImageURL());
            shown = image.getImageURL();
        }
        assertEquals(View.GONE, main.findViewById(R.id.main_box_banneradmob).getVisibility());

        box.performClick();
        idle();
        String link = shadowOf(main).getNextStartedActivity().getDataString();
        // The digit five characters from the end of the image URL picks the expected link: a URL
        // ending in 3.png gives '3' - '1' = 2, so "three".
        assertEquals(link, "https://shop.example/" + new String[]{"one", "two", "three"}[shown.charAt(shown.length() - 5) - '1']);
        waitFor("the click recorded", () -> backend.state.clicks.size() == 1);
        assertTrue(backend.state.clicks.get(0).endsWith("/banner"));
    }

    @Test
    public void withoutOwnBannersTheAdNetworksAreTriedAndHidden() throws Exception {
        // With an empty own-banner list the test expects all three banner boxes, own and both ad
        // networks, to end up hidden.
        backend.state.seed.getJSONObject("banner").put("bannerlist", new JSONArray());
        MainActivity main = startApp();
        waitFor("the banners answered", () -> backend.calls("getAdBanner").size() == 1);
        advance(100);
        assertEquals(View.GONE, main.findViewById(R.id.main_box_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_box_banneradmob).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_box_bannercauly).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenAsksForAReviewThenExitsOnADoubleBack() throws Exception {
        MainActivity main = startApp();
        waitStarted(main, PopupActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer);
        // The drawer is read after settle(main); Back first closes it without finishing the
        // activity.
        tap(main.getWindow().getDecorView(), R.id.main_infobar_btn_menu);
        settle(main);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.main_drawer_left)));
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.main_drawer_left)));
        assertFalse(main.isFinishing());

        // With the drawer closed, Back opens a dialog whose No button is the review link; tapping
        // it opens this package's store page and finishes the activity.
        main.onBackPressed();
        idle();
        assertEquals("리뷰남기기", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.basicdl_txt_no));
        tapDialog(R.id.basicdl_btn_no);
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.zalletix.freemusicsong", review.getDataString());
        assertTrue(main.isFinishing());

        // On a new main screen, one Back only shows the double-press toast, and a second Back 200
        // ms later finishes the activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(4000);
        again.onBackPressed();
        assertEquals("'뒤로'버튼을 빠르게 두번 클릭하면 종료합니다.", toast());
        assertFalse(again.isFinishing());
        advance(200);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
