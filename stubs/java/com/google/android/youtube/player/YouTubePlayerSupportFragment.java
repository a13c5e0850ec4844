/* Stand-in for the YouTube player API, which fronts the YouTube app. Without package
 * com.google.android.youtube installed, initialisation fails with SERVICE_MISSING (user
 * recoverable), as the real API does; with it installed, the player keeps the cued or loaded video
 * and its position and reports loaded/playing/paused, posted to the main looper. */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView view;
    private String pendingKey;
    private YouTubePlayer.OnInitializedListener pendingListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new YouTubePlayerView(getActivity());
        if (pendingListener != null) view.initialize(pendingKey, pendingListener);
        pendingListener = null;
        return view;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (view != null) {
            view.initialize(developerKey, listener);
        } else {
            pendingKey = developerKey;
            pendingListener = listener;
        }
    }
}
