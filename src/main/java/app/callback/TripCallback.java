/*
 * Callback receiving one ResultItem, or an error code and message.
 */
package app.callback;

import model.ResultItem;

public interface TripCallback {
    void handle(ResultItem resultItem);
    void onError(int code , String message);
}
