/* Stand-in for the TNK ad SDK (com.tnkfactory.ad), which no registry here serves: an interstitial
 * never loads (onFailure, posted to the main looper), so showing it shows nothing. */
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onFailure(int statusCode);

    void onLoad();

    void onClose(int statusCode);

    void onShow();
}
