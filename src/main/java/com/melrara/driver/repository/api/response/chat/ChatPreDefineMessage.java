/*
 * Holds one quick reply in three language versions read from JSON. The text to show is chosen by
 * calling one of the three getters.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A quick reply the driver can send in the chat, in English, Sinhala and Tamil.
 */
@Keep
public class ChatPreDefineMessage implements Serializable {

    /**
     * Each text is null when its key is missing, so a language with no entry gives no text.
     */
    @SerializedName("message_in_english")
    @Expose
    private String messageInEnglish;
    @SerializedName("message_in_sinhala")
    @Expose
    private String messageInSinhala;
    @SerializedName("message_in_tamil")
    @Expose
    private String messageInTamil;

    public String getMessageInEnglish() {
        return messageInEnglish;
    }

    public String getMessageInSinhala() {
        return messageInSinhala;
    }

    public String getMessageInTamil() {
        return messageInTamil;
    }
}
