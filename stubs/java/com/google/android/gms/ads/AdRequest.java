/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that cannot be had
 * here: every load answers "no ad" (onAdFailedToLoad), posted to the main looper. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
