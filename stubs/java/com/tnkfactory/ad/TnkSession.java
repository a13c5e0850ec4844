/* Stand-in for the TNK ad SDK (com.tnkfactory.ad), which no registry here serves: an interstitial
 * never loads (onFailure, posted to the main looper), so showing it shows nothing. */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TnkSession {
    public static final int NO_AD = -1;

    public static void prepareInterstitialAd(Activity activity, String placement) {
        prepareInterstitialAd(activity, placement, null);
    }

    public static void prepareInterstitialAd(Activity activity, String placement, final TnkAdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(NO_AD);
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
    }
}
