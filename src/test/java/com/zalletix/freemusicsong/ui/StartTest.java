/*
 * Covers the start path from IntroActivity: the agreement screen on a first start, the phone-state
 * permission, the network check, a store version newer than the app, and the install referrer
 * broadcast. Each case feeds results or permission answers into the intro by hand. It then checks
 * the finished screens, the toasts, and the calls and state the fake backend recorded. agreed is
 * the shared first half: an intro whose agreement has already come back accepted.
 */
package com.zalletix.freemusicsong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.R;
import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start and the install referrer. */
public class StartTest extends AppTest {
    @Test
    public void firstStartReachesTop100() throws Exception {
        // A first start logs in once, creating one user with id 1001 and three albums, and shows a
        // top list of 14 songs headed by Spring Day Walk.
        MainActivity main = startApp();

        ListView top = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        assertEquals(14, top.getCount());
        assertEquals("Spring Day Walk", ((SongInfo) top.getItemAtPosition(0)).Title);
        assertEquals("Top100", ((TextView) main.findViewById(R.id.main_infobar_txt_title)).getText().toString());
        assertEquals(1, backend.state.users.size());
        assertEquals(1001, app.mUserId);
        assertEquals(3, app.m_arrAlbumInfo.size());
        // The backend's only user key is the device key. No log line starting with login=> may
        // include it or match decodeSite/ followed by text; (?s) lets the match span line breaks.
        String device = backend.state.users.keySet().iterator().next();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.msg, !item.msg.startsWith("login=>") || !item.msg.contains(device) && !item.msg.matches("(?s).*decodeSite/.+"));
        }
    }

    @Test
    public void secondStartSkipsTheAgreementAndKeepsTheUser() throws Exception {
        MainActivity main = startApp();
        // The start popup is awaited and drained, so the queue of started screens is empty before
        // the main screen is destroyed.
        waitStarted(main, PopupActivity.class);
        drainStarted(main);
        mainScreen.pause().stop().destroy();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // On a second start nothing is started for a result, so the agreement is skipped. The
        // start logs in again, for 2 calls, but keeps the same single user.
        assertNull(shadowOf(intro).getNextStartedActivityForResult());
        continueStart(intro, false);
        assertEquals(2, backend.calls("login").size());
        assertEquals(1, backend.state.users.size());
    }

    private IntroActivity agreed() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The agreement intent's RESULT_OK is fed back to the intro, which then moves on to the
        // permission request.
        Intent privacy = shadowOf(intro).getNextStartedActivityForResult().intent;
        shadowOf(intro).receiveResult(privacy, Activity.RESULT_OK, null);
        return intro;
    }

    @Test
    public void declinedAgreementDeniedPermissionAndOfflineEndTheStart() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent privacy = shadowOf(intro).getNextStartedActivityForResult().intent;
        PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        // Declining finishes the agreement screen, and passing its result code back finishes the
        // intro as well.
        click(agreement, R.id.privacy_btn_decline);
        assertTrue(agreement.isFinishing());
        shadowOf(intro).receiveResult(privacy, shadowOf(agreement).getResultCode(), null);
        assertTrue(intro.isFinishing());

        IntroActivity denied = agreed();
        // After agreement the intro asks for READ_PHONE_STATE; a denial shows a toast and ends the
        // start.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("통화시 플레이어 자동 정지를 위해 전화 관리 권한을 허용해야 합니다.", toast());
        assertTrue(denied.isFinishing());

        // With no active network the intro shows a toast and finishes before any login call.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IntroActivity offline = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals("네트워크 접속을 확인하세요.", toast());
        assertTrue(offline.isFinishing());
        assertTrue(backend.calls("login").isEmpty());
    }

    @Test
    public void aNewerStoreVersionAsksToUpdateAndNoGoesOn() throws Exception {
        // A store version of 1.0.1, above the 1.0 the More screen shows, brings up an update
        // dialog once permission is granted. The login waits until the dialog is answered, and the
        // negative button lets the start continue to exactly one login.
        backend.state.storeVersion = "1.0.1";
        IntroActivity intro = agreed();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(ver. 1.0.1)"));
        assertTrue(backend.calls("login").isEmpty());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        continueStart(intro, false);
        assertEquals(1, backend.calls("login").size());
    }

    @Test
    public void theInstallReferrerReachesTheBackendOnce() throws Exception {
        // The broadcast is addressed to the app's own package with a referrer extra; idle lets its
        // receiver run before the start.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "kakaolink#42#42#");
        app.sendBroadcast(referrer);
        idle();
        startApp();
        waitFor("the referrer", () -> backend.state.referrers.size() == 1);
        // The single backend entry holds 1001 twice, then the referrer as sent, then
        // INSTALL_REFERRER and OK.
        assertEquals("1001/1001/kakaolink#42#42#/INSTALL_REFERRER/OK", backend.state.referrers.get(0));

        // A second start must not send the referrer again, so set_referrer stays at one call.
        mainScreen.pause().stop().destroy();
        continueStart(Robolectric.buildActivity(IntroActivity.class).setup().get(), false);
        assertEquals(1, backend.calls("set_referrer").size());
    }
}
