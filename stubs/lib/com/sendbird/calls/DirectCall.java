/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * Plain: the SDK would hand the app a DirectCall for each call; this stand-in never does. Only the
 * members the app calls.
 */
package com.sendbird.calls;

public abstract class DirectCall {

    public abstract User getCaller();

    public abstract User getCallee();

    /** The other party of the call, seen from this device. */
    public abstract User getRemoteUser();
}
