/*
 * Single reply in a complaint thread that Gson fills from JSON and Android sends through a Parcel,
 * nested inside Complaint's parcel. The public constructor replaces a null message, image list or
 * additional data with an empty value. The Parcel constructor reads back fields in the exact order
 * writeToParcel writes them.
 */
package app.complaint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ComplaintReply implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("message")
    private String message;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("replied_by_id")
    private int repliedById;

    /**
     * This key and the next are matched in camelCase, while the other fields use snake_case keys.
     */
    @SerializedName("repliedByName")
    private String repliedByName;

    @SerializedName("repliedByImageUrl")
    private String repliedByImageUrl;

    @SerializedName("operation")
    private String operation;

    @SerializedName("order")
    private int order;

    @SerializedName("complaint_id")
    private int complaintId;

    @SerializedName("is_driver")
    private boolean isDriver;

    @SerializedName("image_urls")
    private List<String> imageUrls;

    @SerializedName("additional_data")
    private String additionalData;

    /**
     * message, imageUrls and additionalData fall back to "" or an empty list when null, so their
     * getters return non-null for objects built here; createdAt and the other strings are kept as
     * given, null included.
     */
    public ComplaintReply(int id, String message, String createdAt, int repliedById, String repliedByName, String repliedByImageUrl, String operation, int order, int complaintId, boolean isDriver, List<String> imageUrls, String additionalData) {
        this.id = id;
        if(message != null) {
            this.message = message;
        } else{
            this.message = "";
        }

        this.createdAt = createdAt;
        this.repliedById = repliedById;
        this.repliedByName = repliedByName;
        this.repliedByImageUrl = repliedByImageUrl;
        this.operation = operation;
        this.order = order;
        this.complaintId = complaintId;
        this.isDriver = isDriver;

        if(imageUrls != null) {
            this.imageUrls = imageUrls;
        } else{
            this.imageUrls = new ArrayList<>();
        }

        if(additionalData != null) {
            this.additionalData = additionalData;
        } else{
            this.additionalData = "";
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getMessage() {
        return message;
    }

    public String getRepliedByImageUrl() {
        return repliedByImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isDriver() {
        return isDriver;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(message);
        dest.writeString(createdAt);
        dest.writeInt(repliedById);
        dest.writeString(repliedByName);
        dest.writeString(repliedByImageUrl);
        dest.writeString(operation);
        dest.writeInt(order);
        dest.writeInt(complaintId);
        // A Parcel has no single-boolean write here, so the flag goes out as one byte, 1 or 0, and
        // is read back with != 0.
        dest.writeByte((byte) (isDriver ? 1 : 0));
        dest.writeStringList(imageUrls);
        dest.writeString(additionalData);
    }

    /**
     * Must mirror writeToParcel step for step; the null fallbacks of the public constructor do not
     * apply here, so values come back as they were written.
     */
    protected ComplaintReply(Parcel in) {
        id = in.readInt();
        message = in.readString();
        createdAt = in.readString();
        repliedById = in.readInt();
        repliedByName = in.readString();
        repliedByImageUrl = in.readString();
        operation = in.readString();
        order = in.readInt();
        complaintId = in.readInt();
        isDriver = in.readByte() != 0;
        imageUrls = in.createStringArrayList();
        additionalData = in.readString();
    }

    /**
     * Complaint uses this CREATOR through createTypedArrayList to rebuild its reply list.
     */
    public static final Creator<ComplaintReply> CREATOR = new Creator<ComplaintReply>() {
        @Override
        public ComplaintReply createFromParcel(Parcel in) {
            return new ComplaintReply(in);
        }

        @Override
        public ComplaintReply[] newArray(int size) {
            return new ComplaintReply[size];
        }
    };
}
