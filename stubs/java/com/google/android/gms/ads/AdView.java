/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that cannot be had
 * here: every load answers "no ad" (onAdFailedToLoad), posted to the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.answerNoFill(this);
    }
}
