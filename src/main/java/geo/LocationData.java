package geo;

import com.google.gson.annotations.SerializedName;

/**
 * One location fix of the driver's device. It is kept as JSON (Gson, these field names) in the
 * "Location" preferences under "MyLocation", where the request headers read it back. time and
 * timeMillis both hold the fix time in epoch milliseconds.
 */
public class LocationData {

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("altitude")
    public double altitude;

    @SerializedName("accuracy")
    public float accuracy;

    @SerializedName("bearing")
    public float bearing;

    @SerializedName("speed")
    public float speed;

    @SerializedName("time")
    public long time;

    @SerializedName("timeMillis")
    public long timeMillis;

    @SerializedName("satelliteTotal")
    public int satelliteTotal;

    @SerializedName("satelliteActive")
    public int satelliteActive;

    @SerializedName("satelliteCount")
    public int satelliteCount;
}
