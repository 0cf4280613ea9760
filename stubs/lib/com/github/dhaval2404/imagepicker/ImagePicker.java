/*
 * Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker), which no package
 * registry serves. Only the member the app calls: the error text of a failed pick (result code
 * 64), read from the result intent.
 */
package com.github.dhaval2404.imagepicker;

import android.content.Intent;

public class ImagePicker {

    /** The result intent's key for the error text. */
    public static final String EXTRA_ERROR = "extra.error";

    private ImagePicker() {
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error";
    }
}
