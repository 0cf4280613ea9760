/*
 * Wraps the chat settings under the reply's data key: the enabled flag and the quick reply groups
 * for each trip state.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The chat configuration: whether the passenger chat is enabled, and the quick replies per trip
 * state.
 */
@Keep
public class ChatConfigurationResponse implements Serializable {

    /**
     * Null when the reply has no data object, so check it before reading the settings.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The configuration itself.
     */
    @Keep
    public static class Data implements Serializable {

        /**
         * A primitive, so a missing key reads as false and the chat stays off.
         */
        @SerializedName("enabled")
        @Expose
        private boolean enabled;
        @SerializedName("chat_messages")
        @Expose
        private List<ChatMessages> chatMessages = new ArrayList<>();

        public boolean getEnabled() {
            return enabled;
        }

        public List<ChatMessages> getChatMessages() {
            return chatMessages;
        }
    }
}
