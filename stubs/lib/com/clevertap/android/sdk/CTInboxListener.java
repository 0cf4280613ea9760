/*
 * Stand-in for the CleverTap Android SDK (see CleverTapAPI for why). The app inbox listener.
 */
package com.clevertap.android.sdk;

public interface CTInboxListener {

    void inboxDidInitialize();

    void inboxMessagesDidUpdate();
}
