/*
 * Log entry for a driver, filled through setters and turned into a JSONObject by toJson. The Gson
 * names match the toJson keys, so both give the same field names.
 */
package app.log.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogRequest {

    @SerializedName("app_version")
    private String appVersion;
    /**
     * driverId and tripId are ints, so unset ones are written as 0 instead of being left out.
     */
    @SerializedName("driver_id")
    private int driverId;
    @SerializedName("log_level")
    private String logLevel;
    @SerializedName("message")
    private String message;
    @SerializedName("operation")
    private String operation;
    @SerializedName("trace")
    private String trace;
    @SerializedName("trip_id")
    private int tripId;
    @SerializedName("log_metadata")
    private ArrayList<LogMetadata> logMetadata = new ArrayList<>();

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogMetadata(ArrayList<LogMetadata> logMetadata) {
        this.logMetadata = logMetadata;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }


    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // org.json removes a key whose value is null, so unset strings such as trace do not
            // appear.
            result.put("app_version", appVersion);
            result.put("driver_id", driverId);
            result.put("log_level", logLevel);
            result.put("message", message);
            result.put("operation", operation);
            result.put("trace", trace);
            result.put("trip_id", tripId);
            // The array is written only with at least one entry; a null or empty list omits
            // log_metadata. Entries go through LogMetadata.toJson in list order.
            if (logMetadata != null && logMetadata.size() > 0) {
                JSONArray jsonLogMetadata = new JSONArray();
                for (LogMetadata proUpdate : logMetadata) {
                    jsonLogMetadata.put(proUpdate.toJson());
                }
                result.put("log_metadata", jsonLogMetadata);
            }
        } catch (JSONException e) {
            // Any JSON error stops filling, and the partly built object is still returned.
            e.printStackTrace();
        }
        return result;
    }
}
