/*
 * Callback delivering ResultData on completion, or an error code and message.
 */
package app.callback;

import model.ResultData;

public interface CompletionCallback {
    void complete(ResultData resultData);
    void onError(int code, String message);
}
