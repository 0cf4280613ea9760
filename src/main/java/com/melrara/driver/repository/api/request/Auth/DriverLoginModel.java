/*
 * Collects the login fields one setter at a time, with the phone's details nested as an object
 * under device_info, and Gson writes the whole as one JSON object. Only the password can be read
 * back. DeviceInfo is a non-static inner class, so an instance is made through an outer one, as in
 * model.new DeviceInfo().
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of /v1/auth/login and /v1/auth/otp/login. A password login sends the password, an OTP
 * login sends the OTP and an empty password. travel_status is 1 while the driver is on a trip.
 */
@Keep
public class DriverLoginModel implements Serializable {

    /**
     * An int, so the stored number must fit within 2147483647; it is sent as a JSON number, not as
     * text.
     */
    @SerializedName("phone")
    @Expose
    private int phone;
    /**
     * Several Java names here differ from their JSON keys; the annotations fix the keys, so
     * renaming a field changes nothing on the wire.
     */
    @SerializedName("driver_id")
    @Expose
    private int driverId;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * Left at 0 unless set, so a password login still carries otp 0 in the body.
     */
    @SerializedName("otp")
    @Expose
    private int otp;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("is_bidding_enabled")
    @Expose
    private boolean biddingEnabled;
    @SerializedName("travel_status")
    @Expose
    private int travelStatus;
    /**
     * Stays null if never set; Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("device_info")
    @Expose
    private DeviceInfo deviceInfo;

    public void setPhone(int phone) {
        this.phone = phone;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
    }

    public void setTravelStatus(int travelStatus) {
        this.travelStatus = travelStatus;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Lists the fields for the login log; the password is not written out.
     */
    @Override
    public String toString() {
        // Labels follow the JSON keys rather than the Java names, such as driver_id for driverId;
        // device_info prints through DeviceInfo.toString, or "null" when unset.
        return "DriverLoginModel{" +
                "phone=" + phone +
                ", driver_id=" + driverId +
                ", otp=" + otp +
                ", device='" + device + '\'' +
                ", device_token='" + deviceToken + '\'' +
                ", device_type='" + deviceType + '\'' +
                ", is_bidding_enabled=" + biddingEnabled +
                ", travel_status=" + travelStatus +
                ", device_info=" + deviceInfo +
                '}';
    }

    /**
     * The phone's details sent with the login. The model name is set through setModel,
     * setDeviceModel or setDeviceName, and the memory through setMemory or setTotalMemory; each
     * pair fills one field.
     */
    @Keep
    public class DeviceInfo implements Serializable {

        /**
         * Backs all three name setter pairs, so the last call wins: setModel("A") then
         * setDeviceName("B") makes getModel return "B".
         */
        @SerializedName("device_model")
        @Expose
        private String deviceModel;
        @SerializedName("os_version")
        @Expose
        private String osVersion;
        @SerializedName("device_id")
        @Expose
        private String deviceId;
        @SerializedName("unique_id")
        @Expose
        private String uniqueId;
        @SerializedName("imei")
        @Expose
        private String imei;
        /**
         * Backs both memory setter pairs, with the same last-call-wins rule as deviceModel.
         */
        @SerializedName("total_memory")
        @Expose
        private String totalMemory;

        public String getModel() {
            return deviceModel;
        }

        public void setModel(String model) {
            this.deviceModel = model;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceName() {
            return deviceModel;
        }

        public void setDeviceName(String deviceName) {
            this.deviceModel = deviceName;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Has a setter only; the value can be read back only through toString.
         */
        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getMemory() {
            return totalMemory;
        }

        public void setMemory(String memory) {
            this.totalMemory = memory;
        }

        public String getTotalMemory() {
            return totalMemory;
        }

        public void setTotalMemory(String totalMemory) {
            this.totalMemory = totalMemory;
        }

        @Override
        public String toString() {
            // Labels match the JSON keys; each value is quoted, and an unset one prints as 'null'.
            return "DeviceInfo{" +
                    "device_model='" + deviceModel + '\'' +
                    ", os_version='" + osVersion + '\'' +
                    ", device_id='" + deviceId + '\'' +
                    ", unique_id='" + uniqueId + '\'' +
                    ", imei='" + imei + '\'' +
                    ", total_memory='" + totalMemory + '\'' +
                    '}';
        }
    }
}
