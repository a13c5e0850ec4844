/*
 * Takes the same first-run path as AppTest.startApp, but captures each screen on the way. The
 * privacy screen is built from the intent IntroActivity started for result and shot, then
 * continueStart agrees on its own copy and returns the main screen. The popup the main screen
 * opens is built last, so its PNG comes after the main screen's.
 */
package com.zalletix.freemusicsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.zalletix.freemusicsong.data.SongInfo;
import com.zalletix.freemusicsong.ui.IntroActivity;
import com.zalletix.freemusicsong.ui.MainActivity;
import com.zalletix.freemusicsong.ui.PopupActivity;
import com.zalletix.freemusicsong.ui.PrivacyActivity;
import com.zalletix.freemusicsong.ui.fragment.Top10ListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from its launcher screen against the stub backend, as a
 * first-time user (agrees to the privacy terms, allows the phone permission), saves a PNG of each
 * screen it reaches under target/screens/ and prints the Top 100 the main screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTest {
    /**
     * Numbers the PNGs in the order they are taken.
     */
    private int shot = 0;

    @Test
    public void run() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        save(intro);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(intro).peekNextStartedActivityForResult().intent).setup().get();
        save(privacy);

        MainActivity main = continueStart(intro, true);
        // Waits for the popup's intent but builds that screen only at the end.
        Intent popup = waitStarted(main, PopupActivity.class);
        // Lets delayed main-looper messages run so the main screen has settled before it is
        // captured.
        advance(500);
        save(main);
        ListView top = list(fragment(main, Top10ListFragment.class), R.id.top10list_listview);
        System.out.println("Top 100:");
        for (int i = 0; i < top.getCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + ((SongInfo) top.getItemAtPosition(i)).Title);
        }
        save(Robolectric.buildActivity(PopupActivity.class, popup).setup().get());
    }

    private void save(Activity activity) throws Exception {
        // Ten rounds of idling with real sleeps give the network threads time to answer and the
        // main looper time to apply their results before the capture.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an off-screen bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
