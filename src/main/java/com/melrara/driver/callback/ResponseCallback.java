package com.melrara.driver.callback;

/**
 * Outcome of one API request: onStart before it goes out, then onSuccess or onError (or
 * onRestart when the session is no longer valid and the driver must sign in again), then
 * onComplete.
 */
public interface ResponseCallback {

    void onStart();

    void onSuccess(Object response);

    void onError(String message);

    void onRestart();

    void onComplete();
}
