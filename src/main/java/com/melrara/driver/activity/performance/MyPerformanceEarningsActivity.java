/*
 * Shows a three-tab earnings screen (today, last 7 days, this month) on a ViewPager2. Its pages
 * come from MyPerformanceEarningsAdapter, and a TabLayoutMediator keeps the TabLayout in step with
 * the pager. The views are filled by ButterKnife.bind through
 * MyPerformanceEarningsActivity_ViewBinding, so it must run after setContentView and before any
 * field is used. An optional "tab_position" extra picks the starting tab.
 */
package com.melrara.driver.activity.performance;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import adapter.MyPerformanceEarningsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import base.BaseActivity2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melrara.driver.byod.R;

public class MyPerformanceEarningsActivity extends BaseActivity2 {
    ImageView goBackIv;
    TextView title;
    TabLayout tabLay;
    ViewPager2 viewPager;

    private Context context;

    /**
     * The system back press does nothing here; only the back icon's listener closes the screen,
     * through finish.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored on this screen.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_performance_earnings);
        context = this;

        ButterKnife.bind(this);

        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/NotoSansMedium.ttf");
        title.setTypeface(custom_font);

        // Defaults to 0, the today tab, when the extra is absent.
        int tabPosition = getIntent().getIntExtra("tab_position",0);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MyPerformanceEarningsAdapter adapter = new MyPerformanceEarningsAdapter(this);
        viewPager.setAdapter(adapter);

        final String[] titles = {getResources().getString(R.string.today),
                getResources().getString(R.string.mp_last_7_days),
                getResources().getString(R.string.mp_this_month)};

        // The mediator calls this once per page position; titles has three entries, so positions 0
        // to 2 map to today, last 7 days and this month.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLay, viewPager, (tab, position) -> {
            setTabTitle(titles, tab, position);
        });

        tabLayoutMediator.attach();

        // Runs after attach, so the selected tab follows the page; for example, tab_position 2
        // opens on this month.
        viewPager.setCurrentItem(tabPosition);
    }

    private static void setTabTitle(String[] titles, TabLayout.Tab tab, final int position) {
        tab.setText(titles[position]);
    }
}
