/*
 * Callback receiving a success message string, or an error code and message.
 */
package app.callback;

public interface StringCallback {
    void onSuccess(String message);
    void onError(int code, String errorMessage);
}
