/*
 * The fragment turns the cached job into one inflated row per ordered item inside the items
 * layout, then fills the total and fee. Every amount is formatted to two decimals under the US
 * locale, so the decimal separator is always a dot whatever the device language. When nothing is
 * cached it returns the layout unchanged.
 */
package app.ui;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import java.util.Locale;

/**
 * MENU tab of the food order screen: the ordered items with quantity, options, special
 * instructions and amount, then the order total and delivery fee. Like the details tab it reads
 * the job cached as JSON under "FoodObject" in the "DeliveryCache" preferences.
 */
public class FoodOrderMenuFragment extends Fragment {

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public FoodOrderMenuFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_food_menu, container, false);
        LinearLayout itemsLayout = v.findViewById(R.id.food_menu_items);
        TextView totalText = v.findViewById(R.id.food_menu_total);
        TextView feeText = v.findViewById(R.id.food_menu_fee);

        SharedPreferences preferences = getActivity().getSharedPreferences("DeliveryCache", MODE_PRIVATE);
        String deliveryObject = preferences.getString("FoodObject", "");
        // With no cached job the rows stay empty, and the total and fee keep whatever the layout
        // defines.
        if (deliveryObject.equals("")) {
            return v;
        }
        // Gson throws on text that is not valid JSON for this type, so onCreateView would fail.
        DeliveryJobDetailResp job = new Gson().fromJson(deliveryObject, DeliveryJobDetailResp.class);
        if (job.order_items != null) {
            for (DeliveryJobDetailResp.DeliveryOrder_Item item : job.order_items) {
                View row = inflater.inflate(R.layout.food_menu_item, itemsLayout, false);
                TextView nameText = row.findViewById(R.id.food_item_name);
                TextView amountText = row.findViewById(R.id.food_item_amount);
                TextView optionsText = row.findViewById(R.id.food_item_options);

                // For example, qty 2 and name Soup show as "2 x Soup".
                nameText.setText(item.qty + " x " + item.name);
                // A value of 12.5 becomes "12.50".
                amountText.setText(String.format(Locale.US, "%.2f", item.amount));

                // Option lines, then the special instructions, joined with newlines; a separator
                // goes only between entries, never first.
                StringBuilder options = new StringBuilder();
                if (item.order_options != null) {
                    for (DeliveryJobDetailResp.OrderOption option : item.order_options) {
                        if (options.length() > 0) {
                            options.append("\n");
                        }
                        options.append(option.name).append(": ").append(option.values);
                    }
                }
                // Special instructions that are only whitespace are left out.
                if (item.sp_ins != null && !item.sp_ins.trim().isEmpty()) {
                    if (options.length() > 0) {
                        options.append("\n");
                    }
                    options.append(item.sp_ins);
                }
                optionsText.setText(options.toString());
                // Hidden when there are no options and no instructions, so the row leaves no empty
                // line.
                optionsText.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);
                itemsLayout.addView(row);
            }
        }
        totalText.setText(String.format(Locale.US, "%.2f", job.order_total));
        feeText.setText(String.format(Locale.US, "%.2f", job.delivery_fee));
        return v;
    }
}
