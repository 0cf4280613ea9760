/*
 * Media viewer whose YouTube path runs in three stages. First, onCreate reads the extras and the
 * API key from the app's manifest metadata and initializes the player view. Second,
 * onInitializationSuccess cues the video in minimal style and registers this activity as the
 * playback listener. Third, the playback callbacks drive the close button. Types 2 and 3 take the
 * same path. onActivityResult repeats the key lookup and initialization when a result returns for
 * request code 1. Initialization failures are logged, and a toast is added only when the error is
 * not user-recoverable.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.melrara.driver.byod.R;

import app.ui.MediaHost;

/**
 * Viewer for one media item taken from the extras. With "type" 1 it shows the image at "url". With
 * types 2 and 3 it shows the YouTube player for "youtubeID". The close button starts hidden; the
 * image path, onPaused and onStopped show it, and onPlaying hides it.
 */
public class DemoPlay extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, MediaHost, YouTubePlayer.PlaybackEventListener {
    private ImageButton closeButton;
    /**
     * Empty until onCreate reads the extra, and onInitializationSuccess cues nothing while it is
     * empty.
     */
    private String youtubeId = "";

    /**
     * The player view also serves as the initialization provider, which is how onActivityResult
     * initializes it again.
     */
    private YouTubePlayer.Provider getYouTubeView() {
        return (YouTubePlayerView) this.findViewById(R.id.youtube_view);
    }

    @Override
    public void onBuffering(boolean wasRestored) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        Log.i("youtubeID dev key", "success.");
        // A restored player already holds its video and state, so cueing happens only on a fresh
        // start with a known id. cueVideo loads the video without starting playback, leaving the
        // user to press play.
        if (!wasRestored && !this.youtubeId.equals("")) {
            player.cueVideo(this.youtubeId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setPlaybackEventListener(this);
        }

    }

    @Override
    public void onPaused() {
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopped() {
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
    }

    @Override
    public void onPlaying() {
        this.closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            String devKey = "";

            try {
                ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                // The key is read from the manifest metadata entry with this name. If the package
                // lookup fails, devKey stays empty and initialization still proceeds with it.
                devKey = metaData.getString("com.google.android.maps.v2.API_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            this.getYouTubeView().initialize(devKey, this);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult result) {
        Log.i("youtubeID dev key", "Fail.");
        // Recoverable errors are only logged here, and the toast appears only for errors the user
        // cannot fix.
        if (!result.isUserRecoverableError()) {
            Toast.makeText(this, "Error Youttube", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_demo_play);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // With a mask of -1 every window flag bit is overwritten, so FLAG_FULLSCREEN ends up as
        // the only flag set on the window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, -1);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            int type = extras.getInt("type");
            this.youtubeId = extras.getString("youtubeID");
            Log.i("IMAGE URL", String.valueOf(url));
            Log.i("youtubeID", String.valueOf(this.youtubeId));
            VideoView videoView = (VideoView) this.findViewById(R.id.tv_video);
            ImageView imageView = (ImageView) this.findViewById(R.id.tv_image);
            this.closeButton = (ImageButton) this.findViewById(R.id.close);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DemoPlay.this.finish();
                }
            });
            // Starts hidden, and for video it appears only once playback pauses or stops.
            this.closeButton.setVisibility(View.GONE);
            YouTubePlayerView youTubeView = (YouTubePlayerView) this.findViewById(R.id.youtube_view);
            String devKey = "";

            try {
                ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                devKey = metaData.getString("com.google.android.maps.v2.API_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // the key itself is not logged, only whether it was found
            Log.i("youtubeID dev key", devKey != null && devKey.length() > 0 ? "available" : "missing");
            if (type == 1) {
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                youTubeView.setVisibility(View.GONE);
                // An image produces no playback events, so the close button is shown at once.
                this.closeButton.setVisibility(View.VISIBLE);
                // A null or empty url leaves the image view blank instead of calling the loader.
                if (url != null && url.length() > 0) {
                    MediaHost.IMAGE_LOADER.load(url, imageView);
                }
            } else if (type == 2) {
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                youTubeView.setVisibility(View.VISIBLE);
                youTubeView.initialize(devKey, this);
            } else if (type == 3) {
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                youTubeView.setVisibility(View.VISIBLE);
                youTubeView.initialize(devKey, this);
            }
        }

    }
}
