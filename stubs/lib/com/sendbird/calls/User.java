/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * Plain: a call participant. Only the members the app calls.
 */
package com.sendbird.calls;

public abstract class User {

    public abstract String getUserId();

    public abstract String getProfileUrl();
}
