/* Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry here serves: every request
 * answers "no ad" through the listener the caller registered, posted to the main looper. */
package com.fsn.cauly;

public interface CaulyAdViewListener {
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);

    void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg);

    void onShowLandingScreen(CaulyAdView adView);

    void onCloseLandingScreen(CaulyAdView adView);
}
