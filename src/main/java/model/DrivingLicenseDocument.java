package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One of the driver's documents (driving license, NIC, revenue license, insurance...) as the
 * document list gives it: its type and name, review status ("APPROVED", "PENDING", "REJECTED",
 * "REQUIRED"), expiry state and date, the photos it needs (parallel lists of photo keys and photo
 * names) and the URLs of the photos already on file.
 *
 * While the driver renews it, the document also carries the new expiry date, the license number
 * and the local path of each new photo, keyed by photo key. It is Parcelable, so the screens of
 * the renewal flow pass it along in their Intents.
 */
public class DrivingLicenseDocument implements Parcelable {

    /** Type of the driving license. */
    private static final int TYPE_DRIVING_LICENSE = 2;
    /** Type of the revenue license. */
    private static final int TYPE_REVENUE_LICENSE = 4;
    /** Type of the vehicle insurance. */
    private static final int TYPE_VEHICLE_INSURANCE = 6;

    @SerializedName("document_type")
    private String documentType;
    @SerializedName("document_name")
    private String documentName;
    @SerializedName("status")
    private String status;
    @SerializedName("description")
    private String description;
    /** Key of each photo the document needs ("type" of required.images). */
    private ArrayList<String> photoTypes;
    /** Name of each photo, same order as photoTypes. */
    private ArrayList<String> photoNames;
    @SerializedName("is_expired")
    private boolean expired;
    @SerializedName("is_to_be_expired")
    private boolean toBeExpired;
    @SerializedName("reference_id")
    private String documentId;
    /** URL of each photo on file, same order as photoTypes. */
    private ArrayList<String> imageUrls;
    @SerializedName("expiration_date")
    private String expiryDate;

    private String displayExpiryDate = "";
    private String licenseNumber = "";
    private boolean newDocument;
    private boolean noExpiry;
    private ArrayList<String> submittedKeys = new ArrayList<>();
    /** Each new photo by photo key (the image as Base64); "" until the photo is taken. */
    private LinkedHashMap<String, String> photoPaths = new LinkedHashMap<>();

    public DrivingLicenseDocument(String documentType, String documentName, String status, String description,
                                  ArrayList<String> photoTypes, ArrayList<String> photoNames, boolean expired,
                                  boolean toBeExpired, String documentId, ArrayList<String> imageUrls,
                                  String expiryDate) {
        this.documentType = documentType;
        this.documentName = documentName;
        this.status = status;
        this.description = description;
        this.photoTypes = photoTypes == null ? new ArrayList<String>() : photoTypes;
        this.photoNames = photoNames == null ? new ArrayList<String>() : photoNames;
        this.expired = expired;
        this.toBeExpired = toBeExpired;
        this.documentId = documentId;
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        this.expiryDate = expiryDate;
        for (String key : this.photoTypes) {
            photoPaths.put(key, "");
        }
    }

    protected DrivingLicenseDocument(Parcel in) {
        documentType = in.readString();
        documentName = in.readString();
        status = in.readString();
        description = in.readString();
        photoTypes = in.createStringArrayList();
        photoNames = in.createStringArrayList();
        expired = in.readByte() != 0;
        toBeExpired = in.readByte() != 0;
        documentId = in.readString();
        imageUrls = in.createStringArrayList();
        expiryDate = in.readString();
        displayExpiryDate = in.readString();
        licenseNumber = in.readString();
        newDocument = in.readByte() != 0;
        noExpiry = in.readByte() != 0;
        submittedKeys = in.createStringArrayList();
        List<String> keys = in.createStringArrayList();
        List<String> paths = in.createStringArrayList();
        photoPaths = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            photoPaths.put(keys.get(i), paths.get(i));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentType);
        dest.writeString(documentName);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeStringList(photoTypes);
        dest.writeStringList(photoNames);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (toBeExpired ? 1 : 0));
        dest.writeString(documentId);
        dest.writeStringList(imageUrls);
        dest.writeString(expiryDate);
        dest.writeString(displayExpiryDate);
        dest.writeString(licenseNumber);
        dest.writeByte((byte) (newDocument ? 1 : 0));
        dest.writeByte((byte) (noExpiry ? 1 : 0));
        dest.writeStringList(submittedKeys);
        dest.writeStringList(new ArrayList<>(photoPaths.keySet()));
        dest.writeStringList(new ArrayList<>(photoPaths.values()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DrivingLicenseDocument> CREATOR = new Creator<DrivingLicenseDocument>() {
        @Override
        public DrivingLicenseDocument createFromParcel(Parcel in) {
            return new DrivingLicenseDocument(in);
        }

        @Override
        public DrivingLicenseDocument[] newArray(int size) {
            return new DrivingLicenseDocument[size];
        }
    };

    /**
     * The document type as a number (2 driving license, 4 revenue license, 6 vehicle insurance,
     * ...); 0 when the server's type is not a number.
     */
    public int getType() {
        try {
            return Integer.parseInt(documentType.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getDocumentType() {
        return getType();
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getName() {
        return documentName;
    }

    public String getTitle() {
        return documentName;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getDocumentId() {
        return documentId;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * True when the server marks the document as about to expire.
     */
    public boolean isExpiringSoon() {
        return toBeExpired;
    }

    public boolean isNearExpiry() {
        return toBeExpired;
    }

    /**
     * An expired document, or one about to expire, has to be sent again.
     */
    public boolean isResubmittable() {
        return expired || toBeExpired;
    }

    /**
     * The server's text about the document's expiry (its description), or the expiry date when
     * there is none.
     */
    public String getExpiryText() {
        return description == null || description.isEmpty() ? expiryDate : description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setDisplayExpiryDate(String displayExpiryDate) {
        this.displayExpiryDate = displayExpiryDate;
    }

    /**
     * The number the driver typed for a new submission; before that, the document's number on
     * file (its reference id, which a submission sends the typed number as).
     */
    public String getLicenseNumber() {
        return licenseNumber.isEmpty() && documentId != null ? documentId : licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setNewDocument(boolean newDocument) {
        this.newDocument = newDocument;
    }

    public void setSubmittedKeys(List<String> submittedKeys) {
        this.submittedKeys = new ArrayList<>(submittedKeys);
    }

    /**
     * Marks that the document has no expiry date (the driver ticked "no expiry").
     */
    public void setNoExpiry(boolean noExpiry) {
        this.noExpiry = noExpiry;
    }

    /**
     * Only driving licenses, revenue licenses and vehicle insurances ask for an expiry date; the
     * other documents go straight to their photos.
     */
    public boolean skipsExpiryDate() {
        int type = getType();
        return type != TYPE_DRIVING_LICENSE && type != TYPE_REVENUE_LICENSE && type != TYPE_VEHICLE_INSURANCE;
    }

    /**
     * True when only photos are sent, without an expiry date.
     */
    public boolean isPhotoOnly() {
        return noExpiry || skipsExpiryDate();
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public ArrayList<String> getPhotoTypes() {
        return photoTypes;
    }

    public ArrayList<String> getDocumentKeys() {
        return photoTypes;
    }

    public ArrayList<String> getPhotoNames() {
        return photoNames;
    }

    public Map<String, String> getPhotoPaths() {
        return photoPaths;
    }

    public Map<String, String> getDocumentMap() {
        return photoPaths;
    }

    public void putPhotoPath(String photoType, String path) {
        photoPaths.put(photoType, path);
    }

    public void putDocument(String key, String path) {
        photoPaths.put(key, path);
    }
}
