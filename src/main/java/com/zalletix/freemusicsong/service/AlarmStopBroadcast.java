package com.zalletix.freemusicsong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletix.freemusicsong.ApplicationSetting;

/**
 * Fired by the auto-stop alarm that Util.setAlarmStop sets: pauses the music and ends the timer.
 */
public class AlarmStopBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationSetting app = (ApplicationSetting) context.getApplicationContext();
        app.mIsAlarmStop = false;
        app.setPause();
    }
}
