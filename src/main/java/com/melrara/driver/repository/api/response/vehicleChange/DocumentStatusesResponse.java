/*
 * Gson fills this reply for a vehicle change: the outer object holds the driver id, the overall
 * photo status and three lists, each starting empty so a missing key gives an empty list.
 * VehicleDocument serves both the vehicle and the owner lists; unlike VehicleImage it has setters
 * and an unmapped isImage flag, so a photo's values can be copied into a document entry and shown
 * in the same list. VehicleDocument is an inner class, so each instance needs an enclosing
 * response (response.new VehicleDocument()), while VehicleImage is static and stands alone.
 */
package com.melrara.driver.repository.api.response.vehicleChange;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The review state of the documents of a vehicle change: the vehicle documents, the owner's
 * documents, the vehicle photos and the overall photo status ("REJECTED" when a photo must be
 * sent again). The documents screen lists the photos among the vehicle documents, marked as
 * images.
 */
@Keep
public class DocumentStatusesResponse implements Serializable {

    @SerializedName("driver_id")
    @Expose
    private int driverId;
    /**
     * Starts as "" so a reply without the key reads as empty, not null.
     */
    @SerializedName("vehicle_image_status")
    @Expose
    private String vehicleImageStatus = "";
    @SerializedName("vehicle_documents")
    @Expose
    private List<VehicleDocument> vehicleDocuments = new ArrayList<>();
    /**
     * Same element type as the vehicle documents, so both lists can pass through the same code.
     */
    @SerializedName("owners_documents")
    @Expose
    private List<VehicleDocument> ownersDocuments = new ArrayList<>();
    /**
     * Kept apart from the documents: VehicleImage has imageType where VehicleDocument has
     * documentType, and it has no image or expiry field.
     */
    @SerializedName("vehicle_images")
    @Expose
    private List<VehicleImage> vehicleImages = new ArrayList<>();

    public int getDriverId() {
        return driverId;
    }

    public String getVehicleImageStatus() {
        return vehicleImageStatus;
    }

    /**
     * Returns the stored list, so photo entries a caller adds to it stay in this response.
     */
    public List<VehicleDocument> getVehicleDocuments() {
        return vehicleDocuments;
    }

    public List<VehicleDocument> getOwnersDocuments() {
        return ownersDocuments;
    }

    public List<VehicleImage> getVehicleImages() {
        return vehicleImages;
    }

    /**
     * A document (or, with the image mark, a photo) and its review: type, name and title, the
     * file (url, image), expiry date, status and the reason of a rejection.
     */
    @Keep
    public class VehicleDocument implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("document_type")
        @Expose
        private String documentType;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("reason")
        @Expose
        private String reason;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("expiry_date")
        @Expose
        private String expiryDate;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;

        private boolean isImage;

        public int getId() {
            return id;
        }

        /**
         * The setters cover the fields a VehicleImage also has (id, name, title, status, reason,
         * url, created and updated times), so a photo's values can be written into a document
         * entry.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getDocumentType() {
            return documentType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * No setter: image, documentType and expiryDate keep what the reply held, or null.
         */
        public String getImage() {
            return image;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Whether this entry is a vehicle photo listed among the documents.
         */
        public boolean isImage() {
            return isImage;
        }

        /**
         * Sets the isImage flag, not the image field above.
         */
        public void setImage(boolean image) {
            isImage = image;
        }
    }

    /**
     * A vehicle photo and its review.
     */
    @Keep
    public static class VehicleImage implements Serializable {

        /**
         * Getters only, so its values are whatever the reply held.
         */
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("image_type")
        @Expose
        private String imageType;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("title")
        @Expose
        private String title;
        /**
         * Each photo's own review state; vehicleImageStatus on the outer reply gives the status
         * for the photos as a whole.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("reason")
        @Expose
        private String reason;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;

        public int getId() {
            return id;
        }

        public String getImageType() {
            return imageType;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

        public String getUrl() {
            return url;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
