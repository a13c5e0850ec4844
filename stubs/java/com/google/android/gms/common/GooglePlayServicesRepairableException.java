/* Stand-in for Google Play services (com.google.android.gms), which cannot be had here: the
 * security provider is the platform's own, so there is nothing to install. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
