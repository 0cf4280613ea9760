/*
 * Callback receiving ResultDetails and ResultData on success, or a status code and message.
 */
package app.callback;

import model.ResultData;
import model.ResultDetails;

public interface ChainCallback {
    void execute(ResultDetails resultDetails, ResultData resultData);
    void onError(int statusCode, String message);
}
