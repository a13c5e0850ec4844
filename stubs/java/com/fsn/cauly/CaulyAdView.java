/* Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry here serves: every request
 * answers "no ad" through the listener the caller registered, posted to the main looper. */
package com.fsn.cauly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CaulyAdView extends FrameLayout {
    public CaulyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewListener(final CaulyAdViewListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(CaulyAdView.this, NoFill.ERROR_CODE, NoFill.MESSAGE);
            }
        });
    }
}
