package com.zalletix.freemusicsong.listener;

/**
 * Calls from ApplicationSetting to the main screen after a new play list starts.
 */
public interface MainActivityListener {
    public void onMainActOpenMenuLeft();

    public void onMainActShowADPop();
}
