/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that cannot be had
 * here: every load answers "no ad" (onAdFailedToLoad), posted to the main looper. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    /** Posts the no-fill answer; the listener is read when it is delivered. */
    static void answerNoFill(final Object holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = holder instanceof AdView ? ((AdView) holder).listener : ((InterstitialAd) holder).listener;
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
