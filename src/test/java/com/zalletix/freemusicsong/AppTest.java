package com.zalletix.freemusicsong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Dialog;

import com.zalletix.freemusicsong.network.Net;
import com.zalletix.freemusicsong.ui.IntroActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.PrivacyActivity;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StubBackend;

/**
 * Base of the app's tests: the stub backend runs with its seed state, the device's decoder is
 * stood in by ShadowMediaPlayer media info, and helpers drive the app the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubBackend backend;
    protected ApplicationSetting app;
    /** The main screen the last start reached. */
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        app = (ApplicationSetting) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /** Net prefixes its static URL_SERVER when the next test's Application creates it. */
    @After
    public void restoreServerPath() {
        Net.URL_SERVER = "/index.php/topapi/";
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets time pass on the main looper (delayed messages, playback position). */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Draws the screen frame by frame while time passes, so animated views (the drawer) settle. */
    protected static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            advance(20);
            root.draw(canvas);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("view shown: " + activity.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + type.getSimpleName() + " but was " + intent, intent != null
                && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher screen as a first-time user and returns the main screen. */
    protected MainActivity startApp() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        return continueStart(intro.get(), true);
    }

    protected MainActivity continueStart(final IntroActivity intro, boolean firstRun) throws Exception {
        if (firstRun) {
            Intent privacy = shadowOf(intro).getNextStartedActivityForResult().intent;
            PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
            click(agreement, R.id.privacy_btn_agree);
            shadowOf(intro).receiveResult(privacy, shadowOf(agreement).getResultCode(), null);
        }
        if (shadowOf(intro).getLastRequestedPermission() != null) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            intro.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        waitFor("the main screen", () -> intro.isFinishing());
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertTrue("started the main screen: " + start, start != null && start.getComponent().getClassName().equals(MainActivity.class.getName()));
        drainStarted(intro);
        mainScreen = Robolectric.buildActivity(MainActivity.class, start).setup();
        final MainActivity main = mainScreen.get();
        waitFor("the Top 100 list", () -> list(fragment(main, Top10ListFragment.class), R.id.top10list_listview).getCount() > 0);
        return main;
    }

    /** Waits until a screen of the given type is started, passing over the others, and returns its intent. */
    protected static Intent waitStarted(Activity from, Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Forgets the screens started so far, so the next one a test looks for is its own. */
    protected static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    /** The main screen's tab of the given type, once it is created. */
    protected static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    protected static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The row of a list at a position, laid out as the screen shows it. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 600);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " shown", row != null);
        return row;
    }

    protected static void tap(View parent, int id) {
        View view = parent.findViewById(id);
        assertTrue("shown: " + parent.getResources().getResourceEntryName(id), view != null && view.getVisibility() == View.VISIBLE);
        view.performClick();
        idle();
    }

    /** Taps a view in the dialog shown last. */
    protected static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), id);
    }

    /** The drawable resource an ImageView shows. */
    protected static int image(View parent, int id) {
        return shadowOf(((android.widget.ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Plays the whole Top 100 from its play-all button, as a user does. */
    protected void playTop100(MainActivity main) throws Exception {
        tap(fragment(main, Top10ListFragment.class).getView(), R.id.top10list_btn_allplay);
        tapDialog(R.id.basicdl_btn_yes);
        waitPlaying("Spring Day Walk");
    }

    /** The title of the song the player has now. */
    protected String nowTitle() {
        return app.getSongList().get(app.getNowMusicNum()).Title;
    }

    protected void waitPlaying(String title) throws Exception {
        waitFor("playing " + title, () -> app.isPlay() && nowTitle().equals(title));
    }

    /** The lyric line shown highlighted, or -1. */
    protected static int highlighted(ListView lyrics) {
        for (int i = 0; i < lyrics.getCount(); i++) {
            if (((com.zalletix.freemusicsong.data.LyricInfo) lyrics.getItemAtPosition(i)).IsPoint) return i;
        }
        return -1;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Duration ms(long millis) {
        return Duration.ofMillis(millis);
    }
}
