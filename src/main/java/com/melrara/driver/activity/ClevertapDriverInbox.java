package com.melrara.driver.activity;

import app.util.ToolbarStyler;
import analytics.AnalyticsTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.clevertap.android.sdk.CTInboxListener;
import com.clevertap.android.sdk.CTInboxStyleConfig;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.byod.R;

/**
 * Inbox screen. It shows the unread count, opens the inbox once it is ready, and sets up the
 * bottom navigation.
 */
public class ClevertapDriverInbox extends BaseActivity implements CTInboxListener {
  AnalyticsTracker analyticsTracker;

  CleverTapAPI cleverTapApi;

  /**
   * Any exception here is swallowed, which leaves the navigation without its listener and badge
   * for this pass.
   */
  private void setupBottomNavigation(final Activity activity) {
    try {
      BottomNavigationView bottomNav = findViewById(R.id.bottomNavigationView);
      // The tab is selected before the listener is attached, so marking this tab does not start a
      // navigation.
      bottomNav.setSelectedItemId(R.id.action_message);
      // This assumes the menu view is the first child of the bar and that the badge belongs on its
      // third item.
      BottomNavigationItemView itemView = (BottomNavigationItemView) ((BottomNavigationMenuView) (bottomNav.getChildAt(0))).getChildAt(2);
      int notifCount =
          CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
      // With zero unread messages no badge is inflated. For example, a count of 5 shows the text
      // "5".
      if (notifCount > 0) {
              TextView notificationBadge = (TextView) LayoutInflater.from(this)
                      .inflate(R.layout.newdash_notification_badge,  itemView, true).findViewById(R.id.txt_badge);
              notificationBadge.setText(notifCount + "");
      }
      bottomNav.setOnNavigationItemSelectedListener(
          new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
              // Returning true keeps the tapped item shown as selected. Leaving for another tab
              // finishes this screen so it does not stay on the back stack.
              switch (item.getItemId()) {
                // Home goes back through the splash screen rather than opening the dashboard
                // directly.
                case R.id.action_home:
                  analyticsTracker.logEvent("V2_DASHBOARD_HOME");
                  ClevertapDriverInbox.this.startActivity(
                      SplashActivity.createIntent(activity));
                  ClevertapDriverInbox.this.finish();
                  break;
                case R.id.action_finance:
                  analyticsTracker.logEvent("V2_DASHBOARD_FINANCE");
                  ClevertapDriverInbox.this.startActivity(
                      new Intent(activity, FinanceSummaryActivity.class));
                  ClevertapDriverInbox.this.finish();
                  break;
                case R.id.action_performance:
                  analyticsTracker.logEvent("V2_DASHBOARD_PERFORMANCE");
                  startActivity(new Intent(activity, MyPerformanceActivity.class));
                  finish();
                  break;
                // Already on the inbox, so nothing happens.
                case R.id.action_message:
                  break;
              }
              return true;
            }
          });
    } catch (Exception e) {
    }
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clevertap_driver_inbox);
        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_pp);
        toolbar.setTitle(R.string.m_clevertap_inbox);
        setSupportActionBar(toolbar);
        ButterKnife.bind(this);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.INBOX_STYLE);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.lay_button_stuff);
        TextView msgViw = (TextView) findViewById(R.id.no_message_view);
        TextView txtUnread = (TextView) findViewById(R.id.txt_unread);
        analyticsTracker = new AnalyticsTracker(this);
        cleverTapApi = CleverTapAPI.getDefaultInstance(this);
        // getDefaultInstance can return null, and then no count, listener or inbox is set up.
        if (cleverTapApi != null) {
            try {
                if (cleverTapApi.getUnreadInboxMessages().size() > 0) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    // %02d pads to two digits, so 3 shows as "03". Counts above 99 print in full.
                    txtUnread.setText(String.format("You have %02d unread Message(s)", cleverTapApi.getUnreadInboxMessages().size()));
                    msgViw.setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                    msgViw.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
            // The listener must be set before initializeInbox() so that inboxDidInitialize() is
            // received.
            cleverTapApi.setCTNotificationInboxListener(this);
            cleverTapApi.initializeInbox();
        }


    }

    @Override
    public void inboxDidInitialize() {
        final CTInboxStyleConfig styleConfig = new CTInboxStyleConfig();
        styleConfig.setBackButtonColor("#000000");
        styleConfig.setNavBarTitleColor("#000000");
        styleConfig.setNavBarTitle(getResources().getString(R.string.m_clevertap_inbox));
        styleConfig.setNavBarColor("#FFD530");
        styleConfig.setInboxBackgroundColor("#FFFFFF");

        ((MaterialButton) findViewById(R.id.btn_inbox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleverTapApi.showAppInbox(styleConfig); //Opens activity with inbox style configuration
            }
        });
    }

    @Override
    public void inboxMessagesDidUpdate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        setupBottomNavigation(this);
        }
}
