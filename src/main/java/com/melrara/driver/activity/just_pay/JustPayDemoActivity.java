/*
 * Runs a three-page onboarding pager in which each page shows an image and a description taken
 * from two parallel arrays, and the tab indicators follow the pager. The back and go-back controls
 * step one page left; from the first page they open SplashActivity and finish. The next control
 * steps one page right. Past the last page, it writes d_hire_first_time_flag as false in the
 * DH_KEY preferences and opens JustPayMainActivity. The back layout is hidden only while the first
 * page is selected.
 */
package com.melrara.driver.activity.just_pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;

public class JustPayDemoActivity extends BaseActivity {
    private ViewPager2 viewPager;
    private LinearLayout dotsLayout;
    private ImageView goBackButton;
    private ImageView nextButton;
    private ImageView backFab;
    /**
     * Drawables for the pages, in order; its length sets both the page count and the limit that
     * showNextPage checks.
     */
    private int[] images = new int[]{
            R.drawable.d_hire_png_onboard1,
            R.drawable.d_hire_png_onboard2,
            R.drawable.d_hire_png_onboard3
    };
    /**
     * Built in onCreate once resources are available; it must hold at least as many entries as
     * images, since the adapter indexes both by position.
     */
    private String[] descriptions;
    private LinearLayout backLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_demo);
        context = this;
        descriptions = new String[]{
                getResources().getString(R.string.d_hire_onboard1_des),
                getResources().getString(R.string.d_hire_onboard2_des),
                getResources().getString(R.string.d_hire_onboard3_des)
        };

        dotsLayout = findViewById(R.id.dots_lay);

        backFab = findViewById(R.id.back_fab);

        nextButton = findViewById(R.id.next_fab);

        backLayout = findViewById(R.id.back_lay);

        viewPager = findViewById(R.id.view_pager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.meter_pager_tab_layout);
        // The adapter receives the activity's own arrays, so the page at position p shows
        // images[p] with descriptions[p].
        viewPager.setAdapter(new OnboardingAdapter(images, descriptions));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The back controls are hidden on the first page only and shown on every other
                // page.
                if (position == 0) {
                    backLayout.setVisibility(View.GONE);
                } else {
                    backLayout.setVisibility(View.VISIBLE);
                }


            }
        });


        // Links the tab layout to the pager so there is one tab per page that follows swipes. The
        // strategy gives tabs no text or icon, and passing true re-syncs the tabs when the
        // adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager,
                true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {

            }
        }
        ).attach();

        // The back button and the go_back image both call showPreviousPage, so the two act the
        // same.
        backFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPreviousPage();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // go to next page
                showNextPage();

            }
        });

        goBackButton = findViewById(R.id.go_back);

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPage();
            }
        });
    }

    private void showPreviousPage() {

        // From page 2 this targets page 1; from page 0 the value is -1, and the else branch leaves
        // for the splash screen.
        int page_number = viewPager.getCurrentItem() - 1;

        if (page_number >= 0) {

            viewPager.setCurrentItem(page_number);

        } else {

            startActivity(SplashActivity.createIntent(this));
            // finish removes the onboarding from the back stack after the splash screen is
            // started.
            finish();

        }

    }

    private void showNextPage() {

        int page_number = viewPager.getCurrentItem() + 1;

        // With three images, pages 0 and 1 advance; on page 2 the target is 3, which fails the
        // test and ends the onboarding.
        if (page_number < images.length) {

            viewPager.setCurrentItem(page_number);

        } else {

            // directly go to main

            // set first time flag to false

            SharedPreferences.Editor editor = context.getSharedPreferences("DH_KEY", MODE_PRIVATE).edit();
            // The flag goes into the private DH_KEY preferences. apply writes asynchronously, and
            // the main screen is started without waiting for it.
            editor.putBoolean("d_hire_first_time_flag", false);
            editor.apply();

            // This exit starts JustPayMainActivity without calling finish, unlike the splash exit.
            Intent intent = new Intent(this, JustPayMainActivity.class);
            startActivity(intent);

        }

    }

    /**
     * Binds each pager page from the two parallel arrays, inflating every page from
     * d_hire_onboard_item.
     */
    private class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder> {
        private int[] images;
        private String[] descriptions;

        OnboardingAdapter(int[] images, String[] descriptions) {
            this.images = images;
            this.descriptions = descriptions;
        }

        @Override
        public int getItemCount() {
            // The page count follows images alone, so a shorter descriptions array would throw
            // when a later page is bound.
            return images.length;
        }

        @Override
        public void onBindViewHolder(OnboardingViewHolder holder, int position) {

            holder.image.setImageResource(images[position]);

            holder.description.setText(descriptions[position]);

        }

        @Override
        public OnboardingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the pager attach the view itself, as
            // RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_onboard_item, parent, false);
            return new OnboardingViewHolder(view);
        }


        private class OnboardingViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView description;

            public OnboardingViewHolder(View view) {
                super(view);

                // Views are looked up once per holder, so binding only has to set their content.
                image = view.findViewById(R.id.image_iv);
                description = view.findViewById(R.id.des_tv);
            }
        }
    }
}
