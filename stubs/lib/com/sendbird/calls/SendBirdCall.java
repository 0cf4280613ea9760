/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * Plain: no calls are placed or received here. Only the member the app calls.
 */
package com.sendbird.calls;

public final class SendBirdCall {

    private SendBirdCall() {
    }

    /**
     * Calls in progress on this device. Nothing rings through this stand-in, so there are none.
     */
    public static int getOngoingCallCount() {
        return 0;
    }
}
