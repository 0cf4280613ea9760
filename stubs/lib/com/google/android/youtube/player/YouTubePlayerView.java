/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer for why). The view that would
 * host the player. The YouTube app is not on this device, so initialize() reports SERVICE_MISSING
 * to the listener on the main thread, as the real view does on such a device.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
