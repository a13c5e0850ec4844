/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that cannot be had
 * here: every load answers "no ad" (onAdFailedToLoad), posted to the main looper. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.answerNoFill(this);
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }
}
