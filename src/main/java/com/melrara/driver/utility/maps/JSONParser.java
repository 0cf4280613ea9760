/*
 * Sends a GET request and returns the whole reply body as UTF-8 text, or null when the request
 * fails. A reply with an error status still returns text, because the error body is read instead.
 */
package com.melrara.driver.utility.maps;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the body of a URL as text (used for the directions requests). Runs on the calling
 * thread, so callers use a background thread. Returns null when the download fails.
 */
public class JSONParser {

    /**
     * 20,000 ms is 20 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT_MS = 20000;

    public JSONParser() {
    }

    public String getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // From status 400 upward, for example 404, the error stream is read. It can be null
            // when the reply has no body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends, so '\n' is put back after every line. The text
                    // therefore always ends with a newline.
                    text.append(line).append('\n');
                }
            }
            return text.toString();
        } catch (Exception e) {
            Log.e("JSONParser", "download failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
