/*
 * Customer details tab for a delivery order. It reads a delivery job saved as JSON in the
 * "DeliveryCache" shared preferences under "FoodObject", parses it with Gson into
 * DeliveryJobDetailResp and fills the customer name, phone, address, floor/flat and restaurant
 * views. Label views get a light font loaded from the app assets. The order id shown comes from
 * the fragment arguments, not from the cached job, and onCreate must restore it before
 * onCreateView uses it.
 */
package app.ui;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import com.google.gson.Gson;

public class CustomerDetailsFragment extends Fragment {

    /**
     * Restored from the "orderId" argument in onCreate each time the fragment is created.
     */
    private int orderId;

    /**
     * The system uses this constructor when it re-creates the fragment; the arguments it saved
     * earlier still carry the order id.
     */
    public CustomerDetailsFragment() {
    }

    /**
     * orderId is displayed as given and is not checked against the cached job.
     * It is kept in the arguments, so a fragment the system brings back shows the same order.
     */
    public CustomerDetailsFragment(int orderId) {
        this.orderId = orderId;
        Bundle arguments = new Bundle();
        arguments.putInt("orderId", orderId);
        setArguments(arguments);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when no arguments bundle is set, so a
        // fragment built with the empty constructor needs arguments holding "orderId" supplied by
        // the caller.
        orderId = requireArguments().getInt("orderId");
                                                         super.onCreate(savedInstanceState);}

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.delivery_tabview_customer_details, container, false);

        // The file name and key must match wherever the job is stored; getActivity is expected to
        // be non-null while the view is being created.
        SharedPreferences mPreference = getActivity().getSharedPreferences("DeliveryCache", MODE_PRIVATE);
        Gson gson = new Gson();
        String deliverObject = mPreference.getString("FoodObject", "");

        // With nothing cached, the inflated layout is returned with its default texts and fonts.
        if (!deliverObject.equals("")) {
            // Malformed JSON makes Gson throw here, and nothing in this method catches it.
            DeliveryJobDetailResp deliveryJobDetailResp = gson.fromJson(deliverObject, DeliveryJobDetailResp.class);
            Log.i("getFoodDetails", "IN");
            Log.i("getFoodDetails", ""+deliveryJobDetailResp.getCustomer_name());
            TextView OrderId = v.findViewById(R.id.food_order_id);
            TextView CustomerName = v.findViewById(R.id.food_customer_name);
            TextView CustomerNumber = v.findViewById(R.id.food_customer_number);
            TextView CustomerAddress = v.findViewById(R.id.food_customer_address);
            TextView FloorFlat = v.findViewById(R.id.food_customer_floor);
            TextView ResturantName = v.findViewById(R.id.food_resturant_name);

            // Concatenating with "" turns the int into text; passing the int alone would call
            // setText(int), which looks it up as a string resource id.
            OrderId.setText(""+orderId);
            CustomerName.setText(deliveryJobDetailResp.getCustomer_name());
            CustomerNumber.setText(deliveryJobDetailResp.getCustomer_phone());
            CustomerAddress.setText(deliveryJobDetailResp.getCustomer_address());
            FloorFlat.setText(deliveryJobDetailResp.getCustomer_floor_flat());
            ResturantName.setText(deliveryJobDetailResp.getReturant_name());

            TextView OrderIdTitle = v.findViewById(R.id.food_order_id_title);
            TextView CustomerNameTitle = v.findViewById(R.id.food_customer_name_title);
            TextView CustomerNumberTitle = v.findViewById(R.id.food_customer_number_title);
            TextView CustomerAddressTitle = v.findViewById(R.id.food_customer_address_title);
            TextView FloorFlatTitle = v.findViewById(R.id.food_customer_floor_title);
            TextView ResturantNameTitle = v.findViewById(R.id.food_resturant_name_title);

            // The font file is loaded again each time the view is created and is applied only to
            // the label views, not the values.
            Typeface tif = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansLight.ttf");
            OrderIdTitle.setTypeface(tif);
            CustomerNameTitle.setTypeface(tif);
            CustomerNumberTitle.setTypeface(tif);
            CustomerAddressTitle.setTypeface(tif);
            FloorFlatTitle.setTypeface(tif);
            ResturantNameTitle.setTypeface(tif);

        }
        return v;

    }
}
