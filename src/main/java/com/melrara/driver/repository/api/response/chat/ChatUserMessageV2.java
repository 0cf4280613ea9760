package com.melrara.driver.repository.api.response.chat;

import android.app.Activity;
import android.text.format.DateFormat;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message of the second chat version: who sent it (user type "driver" or "passenger",
 * name and picture), the text (or, for message type "VOICE", the voice note), its delivery
 * status ("SEEN" once read) and whether it was flagged for profanity. phone is "phone" when the
 * text ends with a phone number. profanityAlertShown is screen state only.
 */
@Keep
public class ChatUserMessageV2 implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_type")
    @Expose
    private String userType;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("user_image")
    @Expose
    private String userImage;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("date_time")
    @Expose
    private String date_time;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message_type")
    @Expose
    private String messageType;
    @SerializedName("profanity")
    @Expose
    private boolean profanity;

    private transient boolean profanityAlertShown;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The send time ("yyyy-MM-dd HH:mm:ss") as a time of day in the device's 12/24-hour format;
     * the text as sent when it does not parse.
     */
    public String getDate_timeString(Activity activity) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date_time);
            return DateFormat.getTimeFormat(activity).format(date);
        } catch (Exception e) {
            return date_time;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessageType() {
        return messageType;
    }

    public boolean isProfanity() {
        return profanity;
    }

    public boolean isProfanityAlertShown() {
        return profanityAlertShown;
    }

    public void setProfanityAlertShown(boolean profanityAlertShown) {
        this.profanityAlertShown = profanityAlertShown;
    }
}
