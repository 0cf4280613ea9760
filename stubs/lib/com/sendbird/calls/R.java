/*
 * Stand-in for the Sendbird Calls SDK (com.sendbird.calls), which no package registry serves.
 * The SDK's R class: like every library R that aapt writes beside the app's, it carries the ids
 * of the linked resources. The app reads two view ids through it; both are declared by
 * androidx.appcompat, so they take the same values here.
 */
package com.sendbird.calls;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int message = androidx.appcompat.R.id.message;
        public static final int scrollView = androidx.appcompat.R.id.scrollView;
    }
}
