package com.melrara.driver.activity.performance;

import app.util.ToolbarStyler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import adapter.MyPerformanceAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.byod.R;
import analytics.AnalyticsTracker;

/**
 * Performance screen with three tabs: today, last 7 days and this month. The titles array, the
 * adapter's pages and the analytics switch all refer to the same tab by the same position.
 */
public class MyPerformanceActivity extends BaseActivity {
    ImageView goBackIv;
    TextView title;
    TabLayout tabLay;
    ViewPager2 viewPager;
    AnalyticsTracker analytics;

    /**
     * Back is swallowed here. The screen is left only through the back icon or the bottom
     * navigation, and both finish this activity.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance);

        Toolbar toolbar =findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setupToolbar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.STYLE_DEFAULT);

        // Must follow setContentView; until this call title, goBackIv, tabLay and viewPager are
        // null.
        ButterKnife.bind(this);
        // Created before the page callback is registered, because that callback uses it on every
        // page change.
        analytics = new AnalyticsTracker(this);

        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/NotoSansMedium.ttf");
        title.setTypeface(custom_font);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon restarts through SplashActivity instead of returning to the
                // previous screen, then finishes this one.
                startActivity(SplashActivity.createIntent(MyPerformanceActivity.this));
                finish();
            }
        });

        MyPerformanceAdapter adapter = new MyPerformanceAdapter(this);
        viewPager.setAdapter(adapter);

        // Entry i is the title of tab i. setTabTitle indexes this array directly, so a fourth page
        // from the adapter would go past its end.
        final String[] titles = {getResources().getString(R.string.today),
                getResources().getString(R.string.mp_last_7_days),
                getResources().getString(R.string.mp_this_month)};

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLay, viewPager, (tab, position) -> {
            setTabTitle(titles, tab, position);
        });

        tabLayoutMediator.attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("MyPerformanceAdapter", "is earnings expanded in " + position + " : " + adapter.earningsExpanded);

                // Positions outside 0..2 send no event.
                switch (position) {
                    case 0:
                        analytics.trackEvent("PERFORMANCE_TODAY");
                        break;
                    case 1:
                        analytics.trackEvent("PERFORMANCE_LAST_7_DAYS");
                        break;
                    case 2:
                        analytics.trackEvent("PERFORMANCE_THIS_MONTH");
                        break;
                }
            }
        });
    }

    private static void setTabTitle(String[] titles, TabLayout.Tab tab, final int position) {
        tab.setText(titles[position]);
    }

    /**
     * Runs on every resume so the badge uses the current CleverTap unread count. Any exception,
     * such as a missing bottomNavigationView or an unexpected child layout, is swallowed and
     * leaves the navigation without a listener.
     */
    private void setupBottomNavigation(Activity activity) {
        try {
            final BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            // The performance item has no case in the switch below, so selecting it here never
            // navigates away.
            bottomNavigationView.setSelectedItemId(R.id.action_performance);

            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            // The badge goes on the item at index 2. This relies on the menu view being child 0
            // and on the items being laid out in menu order.
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);

            CleverTapAPI clevertap = CleverTapAPI.getDefaultInstance(getApplicationContext());
            int unreadCount = clevertap.getInboxMessageUnreadCount();

            // No badge is inflated when the count is zero.
            if (unreadCount > 0) {
                View v = LayoutInflater.from(this).inflate(R.layout.newdash_notification_badge, itemView, true);

                TextView textViewUnreadCount = v.findViewById(R.id.txt_badge);

                textViewUnreadCount.setText("" + unreadCount);
            }

            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    // Each destination logs its event, starts the target screen and finishes this
                    // one. Any other id returns true without navigating.
                    switch (item.getItemId()) {
                        case R.id.action_finance:
                            analytics.trackEvent("V2_DASHBOARD_FINANCE");
                            startActivity(new Intent(activity, FinanceSummaryActivity.class));
                            finish();
                            break;
                        case R.id.action_home:
                            analytics.trackEvent("V2_DASHBOARD_HOME");
                            startActivity(SplashActivity.createIntent(activity));
                            finish();
                            break;
                        case R.id.action_message:
                            analytics.trackEvent("V2_DASHBOARD_NOTICE_BOARD");
                            startActivity(new Intent(activity, NoticeboardActivity.class));
                            finish();
                            break;
                    }

                    return true;
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called here rather than in onCreate so the unread badge is refreshed each time the
        // screen comes back.
        setupBottomNavigation(this);
    }
}
