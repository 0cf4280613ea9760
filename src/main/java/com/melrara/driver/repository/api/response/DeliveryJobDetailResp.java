package com.melrara.driver.repository.api.response;

import android.location.Location;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A food delivery job of a trip: the customer and drop point, the restaurant and pickup point,
 * the ordered items and the amounts. The trip service fills it from data.delivery_details and
 * keeps it as JSON in the "DeliveryCache" preferences, from where the trip screens read it back.
 */
@Keep
public class DeliveryJobDetailResp implements Serializable {

    @SerializedName("jobId")
    @Expose
    public int jobId;
    @SerializedName("delivery_status")
    @Expose
    public String delivery_status;
    @SerializedName("order_items")
    @Expose
    public List<DeliveryOrder_Item> order_items;
    @SerializedName("customer_id")
    @Expose
    public int customer_id;
    @SerializedName("customer_name")
    @Expose
    public String customer_name;
    @SerializedName("customer_phone")
    @Expose
    public String customer_phone;
    @SerializedName("customer_address")
    @Expose
    public String customer_address;
    @SerializedName("customer_landmark")
    @Expose
    public String customer_landmark;
    @SerializedName("customer_floor_flat")
    @Expose
    public String customer_floor_flat;
    @SerializedName("customer_location")
    @Expose
    public Location customer_location;
    @SerializedName("returant_address")
    @Expose
    public String returant_address;
    @SerializedName("returant_name")
    @Expose
    public String returant_name;
    @SerializedName("resturant_location")
    @Expose
    public Location resturant_location;
    @SerializedName("order_total")
    @Expose
    public double order_total;
    @SerializedName("delivery_fee")
    @Expose
    public double delivery_fee;
    @SerializedName("delivery_note")
    @Expose
    public String delivery_note;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getCustomer_floor_flat() {
        return customer_floor_flat;
    }

    public String getReturant_name() {
        return returant_name;
    }

    public String getReturant_Name() {
        return returant_name;
    }

    public String getReturant_address() {
        return returant_address;
    }

    /**
     * One ordered item: its id, quantity, name, total, the customer's special instructions and
     * the options chosen for it.
     */
    @Keep
    public class DeliveryOrder_Item implements Serializable {

        @SerializedName("item_id")
        @Expose
        public int item_id;
        @SerializedName("qty")
        @Expose
        public int qty;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("item_total")
        @Expose
        public double amount;
        @SerializedName("sp_ins")
        @Expose
        public String sp_ins;
        @SerializedName("order_options")
        @Expose
        public List<OrderOption> order_options;

        public DeliveryOrder_Item(int item_id, int qty, String name, double amount, String sp_ins, List<OrderOption> order_options) {
            this.item_id = item_id;
            this.qty = qty;
            this.name = name;
            this.amount = amount;
            this.sp_ins = sp_ins;
            this.order_options = order_options;
        }
    }

    /**
     * One option of an ordered item, with its chosen values joined by " / ".
     */
    @Keep
    public class OrderOption implements Serializable {

        @SerializedName("option_id")
        @Expose
        public int option_id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("values")
        @Expose
        public String values;

        public OrderOption(int option_id, String name, String values) {
            this.option_id = option_id;
            this.name = name;
            this.values = values;
        }
    }
}
