/*
 * Callback receiving a message and an errors string, or a status code and message.
 */
package app.callback;

public interface PairCallback {
    void submit(String message, String errors);
    void onError(int statusCode, String message);
}
