/* Stand-in for Firebase Cloud Messaging, a Google push service that cannot be had here. A run
 * delivers a message the way the push service does: an intent with the MESSAGING_EVENT action and
 * the data as string extras (or NEW_TOKEN with "token") started on the app's service. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
