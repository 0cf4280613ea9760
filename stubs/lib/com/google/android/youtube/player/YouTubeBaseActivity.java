/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer for why). The activity base that
 * a YouTubePlayerView needs.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
