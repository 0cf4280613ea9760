/*
 * Holds one boost region as read from JSON or built in code, with its areas in children. The
 * getters return the stored values and the list itself, so changing the returned list changes this
 * region.
 */
package com.melrara.driver.repository.api.response.boost_new;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A boost region (district) with the boost type and the highest boost value it offers, and the
 * areas inside it.
 */
@Keep
public class BoostRegion implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * Starts empty, but the constructor replaces it with whatever list it is given, null included.
     * With no no-arg constructor, Gson by default builds instances without running this
     * initializer, so a missing key can leave it null.
     */
    @SerializedName("children")
    @Expose
    private List<BoostRegionChild> children = new ArrayList<>();

    public BoostRegion(String name, int id, String type, String value, ArrayList<BoostRegionChild> children) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.value = value;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public List<BoostRegionChild> getChildren() {
        return children;
    }
}
