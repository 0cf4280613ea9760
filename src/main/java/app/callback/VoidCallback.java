/*
 * Callback signalling success with no data, or an error code and message.
 */
package app.callback;

public interface VoidCallback {
    void onSuccess();
    void onError(int code, String message);
}
