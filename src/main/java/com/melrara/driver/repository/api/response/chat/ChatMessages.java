/*
 * Pairs one trip status text with its quick replies, read from the reply JSON.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The quick replies offered while a trip is in one travel state (trip_status, e.g. "ACCEPTED").
 */
@Keep
public class ChatMessages implements Serializable {

    @SerializedName("trip_status")
    @Expose
    private String tripStatus;
    /**
     * Starts empty, so a missing key gives no quick replies rather than null; an explicit JSON
     * null still sets it to null.
     */
    @SerializedName("chat_pre_define_messages")
    @Expose
    private List<ChatPreDefineMessage> chatPreDefineMessages = new ArrayList<>();

    public String getTripStatus() {
        return tripStatus;
    }

    public List<ChatPreDefineMessage> getChatPreDefineMessages() {
        return chatPreDefineMessages;
    }
}
