package com.zalletix.freemusicsong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletix.freemusicsong.util.Util;

/**
 * Keeps the install referrer the store hands over after install; ApplicationSetting.func_SetReffere
 * reports it once the user is logged in.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null && !"".equals(referrer)) {
            Util.setSpString(context, "Referrer", referrer);
        }
    }
}
