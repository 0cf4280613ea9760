/*
 * Complaint record that Gson fills from snake_case JSON keys through the SerializedName
 * annotations, and that Android passes between components as a Parcelable. The Parcel constructor
 * and writeToParcel handle the fields in the same order, and nested replies travel through
 * ComplaintReply's own parcel code. Two date helpers turn the issue timestamp into day/month/year
 * text for display.
 */
package app.complaint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Complaint implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("driver_id")
    private int driverId;

    @SerializedName("trip_id")
    private int tripId;

    @SerializedName("driver_image_url")
    private String driverImageUrl;

    @SerializedName("description")
    private String description;

    /**
     * Both date helpers read this value and expect a "YYYY-MM-DD" date, optionally followed by "T"
     * and a time.
     */
    @SerializedName("issue_arose_at")
    private String issueArisedAt;

    @SerializedName("status")
    private String status;

    @SerializedName("assignee")
    private String assignee;

    @SerializedName("assignee_image_url")
    private String assigneeImageUrl;

    @SerializedName("rating")
    private String rating;

    @SerializedName("rating_comment")
    private String ratingComment;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("sub_category_id")
    private int subCategoryId;

    @SerializedName("issue_id")
    private int issueId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("replies")
    private List<ComplaintReply> replies;

    @SerializedName("image_urls")
    private List<String> imageUrls;

    /**
     * Fields are read in exactly the order writeToParcel writes them; a field added, removed or
     * moved in only one of the two shifts every later value.
     */
    protected Complaint(Parcel in) {
        id = in.readInt();
        driverId = in.readInt();
        tripId = in.readInt();
        driverImageUrl = in.readString();
        description = in.readString();
        issueArisedAt = in.readString();
        status = in.readString();
        assignee = in.readString();
        assigneeImageUrl = in.readString();
        rating = in.readString();
        ratingComment = in.readString();
        categoryId = in.readInt();
        subCategoryId = in.readInt();
        issueId = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
        // Each reply is rebuilt through ComplaintReply.CREATOR; a null list written by
        // writeTypedList comes back as null.
        replies = in.createTypedArrayList(ComplaintReply.CREATOR);
        imageUrls = in.createStringArrayList();
    }

    /**
     * Parcelable needs this public static CREATOR so the framework can rebuild a Complaint, or an
     * array of them, from a Parcel.
     */
    public static final Creator<Complaint> CREATOR = new Creator<Complaint>() {
        @Override
        public Complaint createFromParcel(Parcel in) {
            return new Complaint(in);
        }

        @Override
        public Complaint[] newArray(int size) {
            return new Complaint[size];
        }
    };

    public String getIssueDate(){
        // Only the part before the first "T" is kept, and the three dash parts are reversed:
        // "YYYY-MM-DDThh:mm" gives "DD/MM/YYYY". A null value, or a date with fewer than two
        // dashes, throws.
        String issueDate = this.issueArisedAt.split("T",2)[0];
        String [] split = issueDate.split("-",3);
        return (split[2] + "/" + split[1] + "/" + split[0]);
    }

    public String getIssueDateShort(){
        String issueDate = this.issueArisedAt.split("T",2)[0];
        String [] split = issueDate.split("-",3);

        // substring(2) drops the first two digits of the year, so "YYYY-MM-DD" gives "DD/MM/YY"; a
        // year part shorter than two characters throws.
        return (split[2] + "/" + split[1]  + "/" + split[0].substring(2));
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * When nothing is stored, a new empty list is returned so callers can loop without a null
     * check; anything added to that list is not kept on the complaint.
     */
    public List<String> getImageUrls() {
        if(this.imageUrls != null) {
            return imageUrls;
        } else {
            return new ArrayList<>();
        }
    }

    public int getIssueId() {
        return issueId;
    }

    /**
     * Unlike getImageUrls, this can return null, for example when the JSON had no "replies" key.
     */
    public List<ComplaintReply> getReplies() {
        return replies;
    }

    public String getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(driverId);
        dest.writeInt(tripId);
        dest.writeString(driverImageUrl);
        dest.writeString(description);
        dest.writeString(issueArisedAt);
        dest.writeString(status);
        dest.writeString(assignee);
        dest.writeString(assigneeImageUrl);
        dest.writeString(rating);
        dest.writeString(ratingComment);
        dest.writeInt(categoryId);
        dest.writeInt(subCategoryId);
        dest.writeInt(issueId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeTypedList(replies);
        dest.writeStringList(imageUrls);
    }
}
