package data;

import com.google.gson.annotations.SerializedName;

/**
 * When the driver's password was last changed: whether it ever was, and how many months ago.
 */
public class ChangeStatus {

    @SerializedName("is_changed")
    private boolean changed;
    @SerializedName("months")
    private int months;

    public ChangeStatus(boolean changed, int months) {
        this.changed = changed;
        this.months = months;
    }

    public boolean hasLastChange() {
        return changed;
    }

    public int getMonthsSinceChange() {
        return months;
    }
}
