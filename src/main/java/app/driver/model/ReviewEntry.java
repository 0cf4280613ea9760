package app.driver.model;

import com.google.gson.annotations.SerializedName;
import com.melrara.driver.R;

/**
 * One of the driver's top reviews: its text, the kind of icon shown beside it and the card color.
 */
public class ReviewEntry {

    @SerializedName("review_text")
    private String label;
    @SerializedName("icon_type")
    private String iconType;
    @SerializedName("color")
    private String color;

    public ReviewEntry(String label, String iconType, String color) {
        this.label = label;
        this.iconType = iconType;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Thumbs down for negative reviews ("negative", "thumbs_down", ...), thumbs up otherwise.
     */
    public int getIconRes() {
        String type = iconType == null ? "" : iconType.toLowerCase();
        if (type.contains("neg") || type.contains("down") || type.contains("bad")) {
            return R.drawable.thumbs_down;
        }
        return R.drawable.thumbs_up;
    }

    public String getColor() {
        return color;
    }
}
