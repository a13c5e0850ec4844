/*
 * Drives the app through the mock backend and a simulated clock to check the player's rules end to
 * end: how a list ends under each repeat setting, previous and next wrapping, shuffle and removal,
 * a failing stream, the notification's buttons, the auto-stop alarm and an incoming call. Every
 * test starts with startApp(), loads a list built by songs() and waits for the first title to
 * play. It then advances time or taps views and asserts on player state, rendered views, scheduled
 * alarms and the requests the backend recorded. The app and backend fields come from AppTest, so
 * all state is shared through them.
 */
package com.zalletix.freemusicsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.NumberPicker;

import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.MoreActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The player's rules (ApplicationSetting), its notification, the auto-stop timer and calls. */
public class PlayerTest extends AppTest {

    /**
     * Builds songs whose MusicIdx is each given id and whose SCId is offset from it, so id 101
     * yields SCId 5001 and title "song 101"; the titles are what waitPlaying and nowTitle match
     * on.
     */
    private ArrayList<SongInfo> songs(int... ids) {
        ArrayList<SongInfo> list = new ArrayList<>();
        for (int id : ids) {
            SongInfo song = new SongInfo();
            song.MusicIdx = id;
            song.SCId = 5000 + id - 100;
            song.Title = "song " + id;
            list.add(song);
        }
        return list;
    }


    /**
     * Advances the simulated clock by 180000 ms, which the tests rely on being long enough for the
     * current song to end and the player to move on.
     */
    private void playToEnd() {
        advance(180000);
    }

    @Test
    public void theEndOfTheListFollowsTheRepeatMode() throws Exception {
        startApp();
        app.setSongList(songs(101, 102));
        waitPlaying("song 101");
        playToEnd();
        waitPlaying("song 102");
        playToEnd();
        // With the repeat setting left as it starts, the end of the last song stops playback and
        // leaves the player on that song rather than wrapping.
        waitFor("stopped", () -> !app.isPlay());
        assertEquals("song 102", nowTitle());

        // Limit 1 wraps from the last song back to the first.
        app.setLimit(1);
        app.setPlay();
        assertTrue(app.isPlay());
        playToEnd();
        waitPlaying("song 101");

        // Limit 2 repeats the song that is playing instead of advancing, so 101 ends and plays
        // again.
        app.setLimit(2);
        playToEnd();
        waitPlaying("song 101");
        assertEquals(2, backend.calls("get_sc_link/1001/101").size());
    }

    @Test
    public void prevNextShuffleAndRemovingKeepTheCurrentSong() throws Exception {
        startApp();
        app.setSongList(songs(101, 102, 103, 104, 105));
        waitPlaying("song 101");
        // Previous from the first song wraps to the last, and next from the last wraps back to the
        // first.
        app.setPrev();
        waitPlaying("song 105");
        app.setNext();
        waitPlaying("song 101");
        app.setNext();
        waitPlaying("song 102");

        // Shuffling keeps the current song playing but puts it at index 0 of the shuffled list,
        // while its index in the original list stays 1; turning shuffle off restores index 1.
        app.setShuffle();
        assertEquals("song 102", nowTitle());
        assertEquals(0, app.getNowMusicNum());
        assertEquals(1, app.getOrgPlayListNum());
        app.setShuffle();
        assertEquals(1, app.getNowMusicNum());

        // Removing the playing song starts the one after it, and the remaining entries are
        // renumbered by position, so the new second entry has No 1.
        app.removePlayList(app.getSongList_Org().get(1), 1);
        waitPlaying("song 103");
        assertEquals(4, app.getSongList_Org().size());
        assertEquals(1, app.getSongList_Org().get(1).No);
        // Removing an entry before the playing song leaves playback alone and shifts its index
        // down from 1 to 0.
        app.removePlayList(app.getSongList_Org().get(0), 0);
        assertEquals("song 103", nowTitle());
        assertEquals(0, app.getNowMusicNum());
    }

    @Test
    public void aStreamThatFailsIsReportedAndSkipped() throws Exception {
        startApp();
        // The test expects the stream for 999 to fail: the player reports it through get_sc_error
        // and moves on to the next song.
        ArrayList<SongInfo> list = songs(999, 102);
        app.setSongList(list);
        waitPlaying("song 102");
        assertEquals(1, backend.calls("get_sc_error/1001/999").size());
    }

    @Test
    public void notificationShowsThePlayerAndItsButtonsReachIt() throws Exception {
        startApp();
        app.setSongList(songs(101, 102));
        waitPlaying("song 101");
        // The notification's RemoteViews are inflated with apply() so they can be read and tapped
        // like ordinary views; the notification is fetched and inflated again after each tap so
        // the assertions see its reposted state.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(760224);
        View view = notification.contentView.apply(app, null);
        assertEquals("song 101", text(view, R.id.noti_player_txt_title));
        assertEquals(R.drawable.musicmain_btn_pause, image(view, R.id.noti_player_btn_play));

        // Play pauses and swaps the icon to play; next starts the following song; limit sets
        // repeat mode 1 and shows the nolimit icon; close stops playback and removes the
        // notification.
        tap(view, R.id.noti_player_btn_play);
        assertFalse(app.isPlay());
        view = shadowOf(nm).getNotification(760224).contentView.apply(app, null);
        assertEquals(R.drawable.musicmain_btn_play, image(view, R.id.noti_player_btn_play));
        tap(view, R.id.noti_player_btn_next);
        waitPlaying("song 102");
        view = shadowOf(nm).getNotification(760224).contentView.apply(app, null);
        tap(view, R.id.noti_player_btn_limit);
        assertEquals(1, app.getLimit());
        view = shadowOf(nm).getNotification(760224).contentView.apply(app, null);
        assertEquals(R.drawable.musicmain_btn_nolimit, image(view, R.id.noti_player_btn_limit));
        tap(view, R.id.noti_player_btn_close);
        assertFalse(app.isPlay());
        assertEquals(null, shadowOf(nm).getNotification(760224));
    }

    @Test
    public void autoStopTimerCountsDownAndTheAlarmPausesTheMusic() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        app.setSongList(songs(101, 102));
        waitPlaying("song 101");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // The dialog's picker is set directly; a countdown one second short of the hour, read
        // without advancing the clock, shows that timing starts when the timer is set.
        tap(screen, R.id.main_menu_btn_alarmstop);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dil_alarmstop_np_time)).setValue(1);
        tapDialog(R.id.dil_alarmstop_btn_set);
        assertEquals("60분 후 노래가 정지됩니다.", toast());
        assertTrue(app.mIsAlarmStop);
        assertEquals(R.drawable.btn_sw_on, image(screen, R.id.main_menu_btn_alarmstop));
        assertEquals("59분 59초 후 자동 정지", text(screen, R.id.main_menu_txt_alarmstop));
        // Kept to check at the end that the first set scheduled an alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();

        // The timer is set again from the More screen. NumberPicker.setValue does not fire the
        // change listener, so the listener is called by hand with a change from 12 to 1, which the
        // screen turns into mMinute 5. Only one alarm is scheduled afterwards, not two.
        MoreActivity more = org.robolectric.Robolectric.buildActivity(MoreActivity.class).setup().get();
        tap(more.getWindow().getDecorView(), R.id.more_box_alarm);
        NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dil_alarmstop_np_time);
        picker.setValue(1);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 12, 1);
        tapDialog(R.id.dil_alarmstop_btn_set);
        assertEquals(5, app.mMinute);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // One second later the label reads 4 minutes and 58 or 59 seconds; the pattern allows for
        // how the elapsed time rounds.
        advance(1000);
        assertTrue(text(screen, R.id.main_menu_txt_alarmstop).matches("4분 5[89]초 후 자동 정지"));
        // Moving mStopTime to 45.5 s ahead shows that under a minute the label drops the minutes;
        // 44 and 45 seconds are both accepted.
        app.mStopTime = System.currentTimeMillis() + 45500;
        advance(1000);
        assertTrue(text(screen, R.id.main_menu_txt_alarmstop).matches("4[45]초 후 자동 정지"));

        // Firing the alarm's PendingIntent by hand pauses the music, turns the timer off and
        // resets the label to the chosen 5 minutes.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        idle();
        assertFalse(app.isPlay());
        assertFalse(app.mIsAlarmStop);
        assertEquals(R.drawable.btn_sw_off, image(screen, R.id.main_menu_btn_alarmstop));
        assertEquals("5분 후 자동 정지", text(screen, R.id.main_menu_txt_alarmstop));
        assertTrue(alarm != null);
    }

    @Test
    public void theAlarmFiringWhilePausedTurnsTheTimerOff() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        app.setSongList(songs(101));
        waitPlaying("song 101");
        // The timer is set with the picker's initial value, then playback is paused before the
        // alarm fires.
        tap(screen, R.id.main_menu_btn_alarmstop);
        tapDialog(R.id.dil_alarmstop_btn_set);
        assertEquals(R.drawable.btn_sw_on, image(screen, R.id.main_menu_btn_alarmstop));
        tap(screen, R.id.main_player_btn_play);
        assertFalse(app.isPlay());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Even with the music already paused, the alarm still switches the timer off and shows the
        // idle label for mMinute.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        advance(2000);
        assertFalse(app.mIsAlarmStop);
        assertEquals(R.drawable.btn_sw_off, image(screen, R.id.main_menu_btn_alarmstop));
        assertEquals(app.mMinute + "분 후 자동 정지", text(screen, R.id.main_menu_txt_alarmstop));
    }

    @Test
    public void anIncomingCallPausesTheMusic() throws Exception {
        startApp();
        app.setSongList(songs(101));
        waitPlaying("song 101");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state reaches the app through the main looper, so idle() runs the pending
        // work before the assertion.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
        idle();
        assertFalse(app.isPlay());
    }
}
