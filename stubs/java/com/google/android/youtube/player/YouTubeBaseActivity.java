/* Stand-in for the YouTube player API, which fronts the YouTube app. Without package
 * com.google.android.youtube installed, initialisation fails with SERVICE_MISSING (user
 * recoverable), as the real API does; with it installed, the player keeps the cued or loaded video
 * and its position and reports loaded/playing/paused, posted to the main looper. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
