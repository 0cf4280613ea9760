package com.melrara.driver.repository.api.response.noticeboardResp;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notice board article: its title, when it was published and the page that shows it.
 */
@Keep
public class News implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("web_url")
    @Expose
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
