package com.melrara.driver.repository.model.profile;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A language of the driver's bio: its code, the fluency code (2 speak and write, 1 speak only,
 * 0 write only) and the name to show.
 */
@Keep
public class Language implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("fluency")
    @Expose
    private int fluency;
    @SerializedName("display_name")
    @Expose
    private String displayName;

    public Language(String code, int fluency, String displayName) {
        this.code = code;
        this.fluency = fluency;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    /**
     * The abilities the fluency code stands for, as the bio screen lists them.
     */
    public ArrayList<String> getFluency() {
        ArrayList<String> abilities = new ArrayList<>();
        if (fluency == 2) {
            abilities.add("Speak");
            abilities.add("Write");
        } else if (fluency == 1) {
            abilities.add("Speak");
        } else {
            abilities.add("Write");
        }
        return abilities;
    }

    public String getDisplayName() {
        return displayName;
    }
}
