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
 * A chat message of the first chat version (one frame from the chat socket): who sent it (user
 * type "driver" or "passenger", name and picture), the text, whether the passenger has read it
 * (read_status 1) and the chat room it belongs to. phone is "phone" when the text ends with a
 * phone number.
 */
@Keep
public class ChatUserMessage implements Serializable {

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
    @SerializedName("read_status")
    @Expose
    private int read_status;
    @SerializedName("room")
    @Expose
    private String room;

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

    public int getRead_status() {
        return read_status;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
