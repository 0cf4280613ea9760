package db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The driver's income statement summary, read from the "Data" member of the reply: how many
 * statements are available.
 */
public class IncomeStatement {

    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }
}
