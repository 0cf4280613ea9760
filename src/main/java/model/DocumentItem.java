package model;

import com.google.gson.annotations.SerializedName;

/**
 * A document self-registration asks for: its name and description, whether it is required and
 * whether only vehicle owners must give it.
 */
public class DocumentItem {

    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("required")
    private boolean required;
    @SerializedName("owner_only")
    private boolean ownerOnly;

    public DocumentItem(String name, String description, boolean required, boolean ownerOnly) {
        this.name = name;
        this.description = description;
        this.required = required;
        this.ownerOnly = ownerOnly;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isOwnerOnly() {
        return ownerOnly;
    }
}
