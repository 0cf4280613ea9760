/*
 * Stand-in for the CleverTap Android SDK (see CleverTapAPI for why). An app inbox message; the
 * stand-in's inbox has none, and the app only counts them.
 */
package com.clevertap.android.sdk.inbox;

public class CTInboxMessage {
}
