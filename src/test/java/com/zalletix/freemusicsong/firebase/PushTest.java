/*
 * Feeds push payloads to MyFirebaseMessagingService the way the messaging library starts it, then
 * checks what each payload type causes. The four cases are an install report to the backend, a
 * text notification that opens a link, a picture notification that opens the intro screen, and a
 * new token that is stored and sent at the next startup. Notifications are read back from the
 * shadow NotificationManager, each under the number given as its class.
 */
package com.zalletix.freemusicsong.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.zalletix.freemusicsong.AppTest;
import com.zalletix.freemusicsong.ui.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages, delivered to the service as the push service delivers them. */
public class PushTest extends AppTest {

    /**
     * Puts the payload fields as extras on a MESSAGING_EVENT intent and runs one start of a
     * freshly created service with it.
     */
    private void deliver(String cls, String title, String msg, String url, String imgurl) {
        Intent intent = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
        intent.putExtra("class", cls).putExtra("title", title).putExtra("msg", msg).putExtra("url", url).putExtra("imgurl", imgurl);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the notification posted under id, or null when there is none.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void installReportTextAndPictureNoticesAndANewToken() throws Exception {
        startApp();
        // Class 0 reports the install to the backend.
        deliver("0", "", "", "", "");
        assertEquals("1001/0", backend.state.installs.get(0));

        deliver("5", "새 소식", "이번 주 차트가 나왔어요", "https://music.musicapp.example/event", "");
        Notification text = posted(5);
        assertEquals("새 소식", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("이번 주 차트가 나왔어요", text.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals("https://music.musicapp.example/event", open.getDataString());

        deliver("100", "사진 소식", "그림 알림", "", "https://media.example/images/banner1.png");
        // The picture notice is not posted at once, so the test waits for it; it carries the
        // picture and opens IntroActivity.
        waitFor("the picture notice", () -> posted(100) != null);
        assertTrue(posted(100).extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(IntroActivity.class.getName(), shadowOf(posted(100).contentIntent).getSavedIntent().getComponent().getClassName());

        // A NEW_TOKEN intent makes the service keep the token; closing the main screen and going
        // through the intro again then sends it to the backend.
        Intent token = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-42");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 2);
        assertEquals("token-42", app.getGcmToken());
        mainScreen.pause().stop().destroy();
        continueStart(Robolectric.buildActivity(IntroActivity.class).setup().get(), false);
        assertEquals("token-42", backend.state.tokens.get(1001));
    }
}
