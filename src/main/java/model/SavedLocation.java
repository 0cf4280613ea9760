package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A place the driver saved for directional hire: its category ("HOME" or "OTHER"), name, address
 * and position. Places read from the server also carry their id and a type code for the icon
 * (2 home, 3 station, 4 shopping, 5 other place). Parcelable, so lists of them pass between
 * screens.
 */
public class SavedLocation implements Parcelable {

    private static final int TYPE_HOME = 2;
    private static final int TYPE_OTHER = 5;

    @SerializedName("id")
    private int id;
    @SerializedName("category")
    private String category;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("type")
    private int type;

    /**
     * A new place; its type code follows from the category.
     */
    public SavedLocation(String category, String name, String address, double latitude, double longitude) {
        this.category = category;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = "HOME".equals(category) ? TYPE_HOME : TYPE_OTHER;
    }

    protected SavedLocation(Parcel in) {
        id = in.readInt();
        category = in.readString();
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SavedLocation> CREATOR = new Creator<SavedLocation>() {
        @Override
        public SavedLocation createFromParcel(Parcel in) {
            return new SavedLocation(in);
        }

        @Override
        public SavedLocation[] newArray(int size) {
            return new SavedLocation[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Icon code: 2 home, 3 station, 4 shopping, 5 other place. A place from the server without a
     * type falls back to its category.
     */
    public int getType() {
        if (type == 0) {
            return "HOME".equals(category) ? TYPE_HOME : TYPE_OTHER;
        }
        return type;
    }
}
