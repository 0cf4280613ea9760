/*
 * Stand-in for Firebase Crashlytics. The served versions need the Crashlytics build id that its
 * Gradle plugin writes into the app's resources, and send reports to Google's servers, which
 * this machine does not reach. Plain: nothing is reported. Only the members the app calls.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
    }
}
