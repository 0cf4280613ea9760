package picker;

import android.content.Intent;

/**
 * Reads the error text an image picker puts in its result intent (result code 64).
 */
public class IntentErrorParser {

    public static final String EXTRA_ERROR = "extra.error";

    public static String getError(Intent data) {
        if (data != null) {
            String error = data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                return error;
            }
        }
        return "Unknown Error";
    }

    public static String parse(Intent data) {
        return getError(data);
    }
}
