/*
 * Shows a food-delivery order on two swipeable tabs, DETAILS and MENU, backed by a ViewPager whose
 * pages are CustomerDetailsFragment and FoodOrderMenuFragment. onCreate restores the order from a
 * JSON string cached in the DeliveryCache preferences and keeps it in deliveryDetails. Listeners
 * in both directions keep the tabs and pages in step. A broadcast receiver for the FOOD_NOTICE
 * action closes the screen; it is registered in onResume and removed in onDestroy.
 */
package com.melrara.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.CustomerDetailsFragment;
import app.ui.FoodOrderMenuFragment;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import com.google.gson.Gson;

public class FoodOrderDetailsActivity extends BaseActivity {

    private DeliveryJobDetailResp deliveryDetails;

    /**
     * Any matching broadcast finishes the activity; the intent's contents are not read.
     */
    private BroadcastReceiver foodNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerReceivers() {
        // Apps targeting Android 14 and running on it must pass an export flag when registering a
        // receiver at runtime, so older devices or targets take the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(foodNoticeReceiver, new IntentFilter("com.melrara.driver.FOOD_NOTICE"),
                    RECEIVER_EXPORTED);
        } else {
            registerReceiver(foodNoticeReceiver, new IntentFilter("com.melrara.driver.FOOD_NOTICE"));
        }
    }

    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if onResume never ran, so the exception is swallowed.
        try {
            unregisterReceiver(foodNoticeReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_details);

        ImageView close = findViewById(R.id.food_tab_normal_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("DETAILS"));
        tabLayout.addTab(tabLayout.newTab().setText("MENU"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        SharedPreferences preferences = getSharedPreferences("DeliveryCache", Context.MODE_PRIVATE);

        final Gson parser = new Gson();
        String deliveryDetailJson = preferences.getString("FoodObject", "");
        // An empty string means nothing is cached, and deliveryDetails then stays null.
        if (!deliveryDetailJson.equals("")) {
            deliveryDetails = parser.fromJson(deliveryDetailJson, DeliveryJobDetailResp.class);
            Log.i("getFoodDetails","IN");
            Log.i("getFoodDetails",deliveryDetails.getCustomer_name()+"");
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab count, two here, so getItem needs only cases 0 and 1.
        final FoodOrderPagerAdapter adapter = new FoodOrderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab taps move the pager here, while the page-change listener above moves the selected
        // tab when the user swipes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    class FoodOrderPagerAdapter extends FragmentStatePagerAdapter {

        int tabCount;

        public FoodOrderPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 hands the status from the inherited shiftStatusManager to the details
            // fragment. Any position other than 0 or 1 yields null, so adding a tab needs a
            // matching case here.
            switch (position) {
                case 0:
                    return new CustomerDetailsFragment(shiftStatusManager.getStatus());
                case 1:
                    return new FoodOrderMenuFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        registerReceivers();
        super.onResume();
    }
}
