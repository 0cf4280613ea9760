package com.melrara.driver.activity.Multihire;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melrara.driver.R;
import com.melrara.driver.activity.BaseActivity;

import app.ui.FoodOrderMenuFragment;

/**
 * Menu of the ongoing food order. The items come from the order cached under "FoodObject" in the
 * "DeliveryCache" preferences, which FoodOrderMenuFragment reads itself.
 */
public class FoodMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_menu);

        ImageView close = findViewById(R.id.food_menu_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Added once; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.food_menu_container, new FoodOrderMenuFragment())
                    .commit();
        }
    }
}
