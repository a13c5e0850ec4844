/* Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry here serves: every request
 * answers "no ad" through the listener the caller registered, posted to the main looper. */
package com.fsn.cauly;

import android.app.Activity;

public class CaulyInterstitialAd {
    private CaulyInterstitialAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, NoFill.ERROR_CODE, NoFill.MESSAGE);
            }
        });
    }

    /** Nothing was received, so there is nothing to show. */
    public void show() {
    }

    public void cancel() {
    }
}
