/*
 * Log metadata key and value pair, whose Gson names match the two keys toJson writes; a null value
 * leaves its key out.
 */
package app.log.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMetadata {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public LogMetadata(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("key", key);
            result.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
