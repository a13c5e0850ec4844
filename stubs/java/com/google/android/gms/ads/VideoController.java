/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that cannot be had
 * here: every load answers "no ad" (onAdFailedToLoad), posted to the main looper. */
package com.google.android.gms.ads;

public class VideoController {
}
