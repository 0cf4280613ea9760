/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer for why). Why a player could not
 * be made. Only the members the app calls.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /** The user can fix it (by installing the YouTube app). */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }
}
