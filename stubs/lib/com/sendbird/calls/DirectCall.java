/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * Plain: a call the stand-in SendBirdCall made from a call push. Only the members the app calls,
 * and getCallId/end.
 */
package com.sendbird.calls;

public abstract class DirectCall {

    public abstract String getCallId();

    public abstract User getCaller();

    public abstract User getCallee();

    /** The other party of the call, seen from this device. */
    public abstract User getRemoteUser();

    /** Ends the call: it no longer counts as ongoing. */
    public void end() {
        SendBirdCall.ended(this);
    }
}
