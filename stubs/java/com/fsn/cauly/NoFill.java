/* Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry here serves: every request
 * answers "no ad" through the listener the caller registered, posted to the main looper. */
package com.fsn.cauly;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    static final int ERROR_CODE = 200;
    static final String MESSAGE = "No fill";

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
