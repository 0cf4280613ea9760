/*
 * Shows a tabbed job board. onCreate inflates the layout, binds views and styles the toolbar, then
 * fills a pager adapter with a rides page and a rentals page. It finally links the tab strip to
 * the pager so each tab switches to its page.
 */
package com.melrara.driver.activity.jobboard;

import app.jobboard.RentalJobsFragment;
import app.jobboard.RideJobsFragment;
import app.util.ToolbarStyler;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import adapter.JobBoardPagerAdapter;

public class JobBoardActivity extends BaseActivity {
    TextView job_board_no_trips_txt;
    private JobBoardPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private final Handler handler = new Handler();
    private int counter = 0;

    /**
     * Adds the pages in a fixed order, rides first, so rides is page 0 and rentals is page 1. The
     * adapter must already exist when this runs.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter.addFragment(new RideJobsFragment(), getResources().getString(R.string.job_board_rides));
        pagerAdapter.addFragment(new RentalJobsFragment(), getResources().getString(R.string.myfinance_jobboard_rentals));
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_board);
        // Fills the annotated view fields through JobBoardActivity_ViewBinding. It must follow
        // setContentView so that the views exist.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar_job_board);
        setSupportActionBar(toolbar);
        ToolbarStyler.apply(this, toolbar, ToolbarStyler.JOB_BOARD_STYLE);

        pagerAdapter = new JobBoardPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.job_board_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.job_board_tabs);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        setupViewPager(viewPager);
        // Tabs are built from the adapter attached to the pager, so this must run after
        // setupViewPager has attached it.
        tabLayout.setupWithViewPager(viewPager);
    }
}
