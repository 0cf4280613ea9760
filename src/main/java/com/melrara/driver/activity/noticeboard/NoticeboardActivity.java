/*
 * Shows a news board: a horizontal strip of banner images above a vertical list of news items,
 * with category filters offered in the options menu. onCreate binds the two RecyclerViews and
 * calls loadNews(""). Each successful response redraws the banners and the list, rebuilds the
 * parallel categoryNames and categoryIds lists, and invalidates the menu so onCreateOptionsMenu
 * can list the categories. Choosing a menu item calls loadNews again, with or without a category
 * id. The progress dialog is shared by showProgressDialog, hideProgressDialog and onDestroy, and
 * tapping a news item opens NoticeboardWebview with that item's url and time.
 */
package com.melrara.driver.activity.noticeboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.driver.adapter.BannerAdapter;
import app.driver.adapter.NewsAdapter;

import app.listener.NewsClickListener;

import app.util.ToolbarStyler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.noticeboardResp.News;
import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import session.SessionManager;

import app.service.NewsfeedRepository;

public class NoticeboardActivity extends BaseActivity implements NewsClickListener {
    private ProgressDialog progressDialog;
    /**
     * Holds the last successful response; each load replaces it.
     */
    private NewsfeedMain newsfeed;
    /**
     * Null until banners arrive, so onCreate hands null to the RecyclerView; showBanners later
     * sets a real adapter. newsAdapter follows the same pattern with showNewsList.
     */
    private BannerAdapter bannerAdapter;

    private NewsAdapter newsAdapter;
    /**
     * categoryNames and categoryIds are parallel: entry i of each belongs to the same category,
     * and categoryCount is their shared length.
     */
    ArrayList<String> categoryNames;
    ArrayList<Integer> categoryIds;

    private int categoryCount;

    @BindView(R.id.newslistRV)
    RecyclerView newslist;

    @BindView(R.id.newsbannerRV)
    RecyclerView newsbanner;

    /**
     * Stays false until the first successful load, so the menu built at start-up has no items.
     */
    boolean categoriesLoaded=false;

    AnalyticsTracker analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.id_toolbar_noticeboard);
        toolbar.setTitle(R.string.m_notice_board);
        setupToolbar(toolbar);
        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.STYLE_NOTICEBOARD);

        analytics = new AnalyticsTracker(this);

        categoryNames=new ArrayList<>();
        categoryIds=new ArrayList<>();

        LinearLayoutManager layoutManagerForBanner
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        newsbanner.setLayoutManager(layoutManagerForBanner); // set LayoutManager to RecyclerView
        newsbanner.setItemAnimator(new DefaultItemAnimator());
        newsbanner.setAdapter(bannerAdapter);

        LinearLayoutManager layoutManagerForNews
                = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        newslist.setLayoutManager(layoutManagerForNews); // set LayoutManager to RecyclerView
        newslist.setItemAnimator(new DefaultItemAnimator());
        newslist.setAdapter(newsAdapter);
        // An empty string selects the unfiltered request in loadNews.
        loadNews("");
    }

    private void setupBottomNav(final Activity current){

        Log.e("NoticeboardActivity", "bottomNavStuff");

        try{
            // The message item is marked selected, and the unread badge goes on the item view at
            // index 2 of the menu view.
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNavigationView);
            bottomNavigationView.setSelectedItemId(R.id.action_message);
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);

            // This runs on every resume, so the badge shows the unread inbox count at that moment.
            // With zero unread, no badge is added, but a badge added earlier stays with its old
            // text.
            int messageCount = CleverTapAPI.getDefaultInstance(getApplicationContext()).getInboxMessageUnreadCount();
            if(messageCount>0){

                // If the item already holds a badge from an earlier resume, that badge is reused.
                // Otherwise the layout is inflated with attachToRoot true, which returns itemView
                // itself, so in both cases badge is the item view and txt_badge is found inside
                // it.
                View badge = itemView.findViewById(R.id.txt_badge) != null ? itemView : LayoutInflater.from(this)
                        .inflate(R.layout.newdash_notification_badge, itemView, true);

                TextView bTxt = badge.findViewById(R.id.txt_badge);
                bTxt.setText(messageCount+"");
            }


            // Home, finance and performance each log an analytics event, start their screen and
            // finish this one. Any other item, including this screen's own, does nothing, and
            // returning true keeps the tapped item shown as selected.
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.action_home:
                            analytics.trackEvent("V2_DASHBOARD_HOME");
                            startActivity(SplashActivity.createIntent(current));
                            finish();
                            break;
                        case R.id.action_finance:
                            analytics.trackEvent("V2_DASHBOARD_FINANCE");
                            Intent intent = new Intent(current, FinanceSummaryActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case R.id.action_performance:
                            analytics.trackEvent("V2_DASHBOARD_PERFORMANCE");
                            Intent intent3 = new Intent(current, MyPerformanceActivity.class);
                            startActivity(intent3);
                            finish();
                            break;
                    }
                    return true;
                }
            });
        }
        catch(Exception ew){
        }
    }

    public static Intent newIntent(Context context) {
        // Builds an intent for this screen; NoticeboardWebview's close button uses it.
        return new Intent(context, NoticeboardActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("NoticeboardActivity", "onDestroy");
        // A dialog still showing is dismissed here to release its window.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //detect category selection
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("NoticeboardActivity", "onOptionsItemSelected");
        // Ids above 10000 are only logged before going to super. Android framework resource ids,
        // such as a toolbar home item, are far above 10000 and land in this branch.
        if(item.getItemId()>10000){
            Log.wtf("RX_NF", " on click item id A: "+item.getItemId());
        }else if(item.getItemId()==100){
            loadNews("");
            Log.wtf("RX_NF", " All item clicked "+item.getItemId());
        }
        else{
            int categoryId=item.getItemId();
            loadNews(String.valueOf(categoryId));
            Log.wtf("RX_NF", " on click item id B: "+categoryId);
        }
        return super.onOptionsItemSelected(item);
     }

     //populate category names
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Before the first load nothing is added, and supportInvalidateOptionsMenu after a load
        // makes the system call this again with categories present. Each category's server id
        // becomes its menu item id, and the equal order of 0 keeps items in insertion order after
        // All.
        if(categoriesLoaded){
            menu.add(0, 100, 0, "All");//groupId, itemId, order, title
        for(int i=0; i<categoryCount; i++){
            menu.add(0, categoryIds.get(i), 0, categoryNames.get(i));//groupId, itemId, order, title
        }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("NoticeboardActivity", "onResume");
        setupBottomNav(this);
        // Closes any dialog still showing from a load when the screen returns to the foreground.
        hideProgressDialog();
    }

    private void showProgressDialog() {
        Log.wtf("NoticeboardActivity", "showProgressDialog");
        // Showing a dialog on an activity that is finishing or destroyed can throw
        // WindowManager.BadTokenException, so it is skipped. The field then stays null or keeps an
        // old dialog, which hideProgressDialog checks for.
        if (!isFinishing() && !isDestroyed()) {
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, true);
            // The dialog is created cancelable and then locked, so Back and outside taps cannot
            // dismiss it. Its contents are replaced by a custom loading layout on a transparent
            // background.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.trip_history_loading);
        }
    }

    public void loadNews(String catId){
        Log.e("NoticeboardActivity", "getAvailableNewsFeed");
        // The == test compares references. It matches the "" literal passed for All, while
        // String.valueOf of a category id is never empty, so filtered calls take the other branch.
        if(catId=="") {
            //no category id
            NewsfeedRepository repository = new NewsfeedRepository(this);
            // Both requests send the stored Security_token with a Bearer prefix and the stored
            // driver_service_id; the filtered request also sends catId.
            repository.fetchNewsfeed(new ApiCallback() {
                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(Object response) {
                    hideProgressDialog();
                    newsfeed = (NewsfeedMain) response;
                    showBanners(newsfeed.getData().getFeaturedBanners());

                    categoryCount = newsfeed.getData().getCategories().size();
                    Log.d("RX_NF 2 category size:", String.valueOf(categoryCount));
                    // The lists are cleared before refilling, so repeated loads do not duplicate
                    // menu items; a filtered response replaces the categories as well.
                    categoryNames.clear();
                    categoryIds.clear();
                    for (int i = 0; i < categoryCount; i++) {

                        categoryNames.add(newsfeed.getData().getCategories().get(i).getName());
                        categoryIds.add(newsfeed.getData().getCategories().get(i).getId());
                        Log.d("RX_NF 2 category name:", newsfeed.getData().getCategories().get(i).getName());
                    }
                    // Set before invalidating so the rebuilt menu includes All and the categories.
                    categoriesLoaded = true;
                    supportInvalidateOptionsMenu();

                    showNewsList(newsfeed.getData().getNews());
                }

                @Override
                public void onComplete() {
                    hideProgressDialog();
                }

                @Override
                public void onError(String errorMessage) {
                    hideProgressDialog();
                    Toast.makeText(NoticeboardActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUnauthorized() {
                    // Both branches end the session the same way: dialog hidden, MQTT
                    // disconnected, session logged out, launch screen started and this activity
                    // finished.
                    hideProgressDialog();
                    MqttManager.disconnect(NoticeboardActivity.this);
                    SessionManager.logout(NoticeboardActivity.this);
                    startActivity(LaunchActivity.createIntent(NoticeboardActivity.this));
                    finish();
                }
            }, "Bearer " + SessionManager.getString("Security_token", this), SessionManager.getString("driver_service_id", this));

        }else{
            //with category id
            NewsfeedRepository repository = new NewsfeedRepository(this);
            // The filtered branch differs only in the request method and the extra catId; its
            // callbacks repeat those of the unfiltered branch.
            repository.fetchNewsfeedWithFilter(new ApiCallback() {
                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(Object response) {
                    hideProgressDialog();
                    newsfeed = (NewsfeedMain) response;
                    showBanners(newsfeed.getData().getFeaturedBanners());

                    categoryCount = newsfeed.getData().getCategories().size();
                    Log.d("RX_NF 2 category size:", String.valueOf(categoryCount));
                    categoryNames.clear();
                    categoryIds.clear();
                    for (int i = 0; i < categoryCount; i++) {

                        categoryNames.add(newsfeed.getData().getCategories().get(i).getName());
                        categoryIds.add(newsfeed.getData().getCategories().get(i).getId());
                        Log.d("RX_NF 2 category name:", newsfeed.getData().getCategories().get(i).getName());
                    }
                    categoriesLoaded = true;
                    supportInvalidateOptionsMenu();

                    showNewsList(newsfeed.getData().getNews());
                }

                @Override
                public void onComplete() {
                    hideProgressDialog();
                }

                @Override
                public void onError(String errorMessage) {
                    hideProgressDialog();
                    Toast.makeText(NoticeboardActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUnauthorized() {
                    hideProgressDialog();
                    MqttManager.disconnect(NoticeboardActivity.this);
                    SessionManager.logout(NoticeboardActivity.this);
                    startActivity(LaunchActivity.createIntent(NoticeboardActivity.this));
                    finish();
                }
            }, "Bearer " + SessionManager.getString("Security_token", this), SessionManager.getString("driver_service_id", this), catId);


        }
    }

    void hideProgressDialog() {
        Log.wtf("NoticeboardActivity", "hideProgressDialog");
        // The field is null before any dialog has been shown and may hold an already dismissed
        // dialog, so both cases are checked and calling this twice does nothing extra.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.wtf("NoticeboardActivity", "hideProgressDialog in");
            // dismiss() releases the dialog's window.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNewsClick(News newsItem, int position) {
        Log.e("NoticeboardActivity", "123456 onClick");
        Toast.makeText(NoticeboardActivity.this, newsItem.getTitle(), Toast.LENGTH_SHORT).show();

        // NoticeboardWebview reads these two extras under the same keys, url and time.
        Intent intent = new Intent(NoticeboardActivity.this, NoticeboardWebview.class);
        intent.putExtra("url", newsItem.getWebUrl());
        intent.putExtra("time", newsItem.getTime());
        startActivity(intent);
    }

    public void showBanners(List<String> bannerImages) {
        Log.e("NoticeboardActivity", "onSuccessNewsBanner");
        // Calling size() on a null list throws a NullPointerException here; an empty list hides
        // the strip.
        Log.d("RX_NF Banner list size:", String.valueOf(bannerImages.size()));

        //check if array occupied
        if (bannerImages.size() != 0) {
            newsbanner.setVisibility(View.VISIBLE);
            // Each pass builds an adapter over the whole banner list and replaces the previous
            // one, so after the loop the strip shows every banner once.
            for (int i = 0; i < bannerImages.size(); i++) {
                Log.wtf("RX_NF :", bannerImages.get(i));
                bannerAdapter = new BannerAdapter(bannerImages);
                newsbanner.setItemAnimator(new DefaultItemAnimator());
                newsbanner.setAdapter(bannerAdapter);
            }
        }else{
            //hide the list
            newsbanner.setVisibility(View.GONE);

        }
    }
    public void showNewsList(List<News> newsList){
        Log.e("NoticeboardActivity", "onSuccessNewsList");
        Log.d("RX_NF news list", String.valueOf(newsList.size()));

        //check if array occupied
        if (newsList.size() == 0) {
            //hide the list
            newslist.setVisibility(View.GONE);
        }else{
            newslist.setVisibility(View.VISIBLE);
            for (News data : newsList) {
                // The adapter receives the full list, and this activity is passed twice; because
                // it implements NewsClickListener, taps can reach onNewsClick. The loop sets an
                // equal adapter once per item.
                newsAdapter = new NewsAdapter(newsList, this, this);
                newslist.setItemAnimator(new DefaultItemAnimator());
                newslist.setAdapter(newsAdapter);
            }

        }
    }
}
