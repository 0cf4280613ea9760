package accessories;

import com.google.gson.annotations.SerializedName;

/**
 * One accessory the driver pays for from earnings (an entry of "accessories_details" in the
 * finance summary): its name, the full price, what is paid so far and what remains.
 */
public class Accessory {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("paid_amount")
    private double paidAmount;
    @SerializedName("remaining_amount")
    private double remainingAmount;
}
