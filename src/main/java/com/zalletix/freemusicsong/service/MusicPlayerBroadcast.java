/*
 * Maps each notification button to the shared player in ApplicationSetting; a missing or unknown
 * button name does nothing.
 */
package com.zalletix.freemusicsong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletix.freemusicsong.ApplicationSetting;

/**
 * Acts on the player notification's buttons; the extra "NotiMP" names the button.
 */
public class MusicPlayerBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationSetting app = (ApplicationSetting) context.getApplicationContext();
        String button = intent.getStringExtra("NotiMP");
        if ("Play".equals(button)) {
            app.setPlay();
        } else if ("Prev".equals(button)) {
            app.setPrev();
        } else if ("Next".equals(button)) {
            app.setNext();
        } else if ("Limit".equals(button)) {
            // Cycles the repeat mode 0, 1, 2 and back to 0.
            app.setLimit((app.getLimit() + 1) % 3);
        } else if ("Close".equals(button)) {
            // Playback is paused before the notification is removed, so no music keeps playing
            // without it.
            app.setPause();
            app.closeNotification();
        }
    }
}
