/*
 * Runs a button-driven image tour whose image ids come from the launching intent, with a page
 * counter and a next/finish icon that follow the selected page. Swiping is blocked, so the pager
 * moves only through moveNext and movePrevious. After each forward step the Next button is locked
 * until enableNextAfterDelay unlocks it three seconds later. A shared isLastPage flag, set in
 * onCreate and in the page-change listener, decides whether Next advances or ends the tour. With
 * demo_type "startup" the tour cannot be cancelled, and finishing it records a preference and
 * opens DemoActivity; otherwise finishing just closes the activity.
 */
package com.melrara.driver.activity.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import demo.DemoPagerAdapter;
import demo.YesNoDialog;

public class FeatureIntroActivity extends BaseActivity {

    /**
     * Static, so it holds the ids from the most recent launch for any code that reads it; onCreate
     * replaces it.
     */
    public static String[] demoImageIds = {};

    @BindView(R.id.tuto_next_btn)
    RelativeLayout btnNext;

    @BindView(R.id.tuto_back_btn)
    RelativeLayout btnPrev;

    @BindView(R.id.tuto_page_no)
    TextView pgNoTxt;

    @BindView(R.id.demo_close_btn)
    ImageView demoCloseImg;

    @BindView(R.id.tuto_combo_ico)
    ImageView comboBtn;

    @BindView(R.id.tutorial_pager)
    ViewPager mPager;

    private PagerAdapter adapter;

    private SharedPreferences prefs;

    /**
     * True when the selected page is the final one; onCreate and onPageSelected both set it so
     * Next knows whether to advance or end the tour.
     */
    private boolean isLastPage = false;

    /**
     * Starts empty and is replaced by the demo_type extra in onCreate.
     */
    private String demoType = "";

    private void enableNextAfterDelay() {
        // Runs for 3000 ms with a tick every 1000 ms, and only onFinish acts; the timer is not
        // kept in a field.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                // enable the Next button after a delay
                btnNext.setEnabled(true);
                // Puts back the active colour that was swapped for bg_color while the button was
                // locked.
                btnNext.setBackgroundColor(getResources().getColor(R.color.tuto_next));
            }
        }.start();
    }

    /**
     * Writes one int to the DemoStartUpCode preferences with apply; any exception is shown as a
     * toast instead of being thrown, so the caller carries on.
     */
    private void saveIntPref(String field, int value) {
        try {
            SharedPreferences.Editor prefsEditor = prefs.edit();

            prefsEditor.putInt(field, value);

            prefsEditor.apply();

        } catch (Exception e) {
            Toast.makeText(this, "ERROR " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ViewPager clamps the index to the valid range, so a call on the last page leaves the pager
     * where it is.
     */
    public void moveNext(View view) {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    /**
     * On the first page the index becomes -1, which ViewPager clamps to 0, so Back there has no
     * effect.
     */
    public void movePrevious(View view) {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    @Override
    public void onBackPressed() {
        // During the startup tour back is ignored entirely; in other tours it shows the same exit
        // confirmation as the close icon.
        if (demoType.equalsIgnoreCase("startup")) {
            // do nothing, we can't leave this page
        } else {
            new YesNoDialog(this).show(this, R.string.btn_yes_no_exit_demo_header, R.string.btn_yes_no_exit_demo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_intro);
        ButterKnife.bind(this);

        // Private preferences file that saveIntPref later writes to.
        prefs = getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE);

        Intent intent = getIntent();

        // Assigned to the static field; DemoPagerAdapter receives this same array below.
        demoImageIds = intent.getStringArrayExtra("demo_img_ids");

        demoType = intent.getStringExtra("demo_type");

        // Keeps up to three pages on each side of the current one alive, so stepping back and
        // forth doesn't rebuild them.
        mPager.setOffscreenPageLimit(3);

        adapter = new DemoPagerAdapter(getSupportFragmentManager(), demoImageIds);

        mPager.setAdapter((DemoPagerAdapter) adapter);

        // hide the cancel button if we are on the start up demo
        if (demoType.equalsIgnoreCase("startup")) {
            // INVISIBLE keeps the icon's layout space, so the surrounding views do not shift.
            demoCloseImg.setVisibility(View.INVISIBLE);
        }

        demoCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (demoType.equalsIgnoreCase("startup")) {
                    // do nothing
                } else {
                    new YesNoDialog(FeatureIntroActivity.this).show(FeatureIntroActivity.this, R.string.btn_yes_no_exit_demo_header, R.string.btn_yes_no_exit_demo);
                }
            }
        });

        // The counter starts at page 1 of the count in DemoPagerAdapter.demoImages; onPageSelected
        // updates the first number.
        pgNoTxt.setText("1 / " + DemoPagerAdapter.demoImages.length);

        // A tour with one image starts on its last page. For example, ids {a} have length 1, so
        // the finish icon shows and the first Next ends the tour.
        if (1 == demoImageIds.length) {
            comboBtn.setImageResource(R.drawable.demo_navi_finish);
            isLastPage = true;
        } else {
            comboBtn.setImageResource(R.drawable.demo_navi_next);
            isLastPage = false;
        }

        // Consuming every touch stops swiping, so dragging cannot skip the three-second Next lock
        // or leave isLastPage out of date.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // return true to intercept touch events so that the view pager does not scroll
                return true;
            }
        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                pgNoTxt.setText((position + 1) + " / " + DemoPagerAdapter.demoImages.length);

                // For example, with 4 ids, selecting position 3 gives 4 == 4, so the finish icon
                // shows and isLastPage becomes true; moving back to position 2 resets both.
                if ((position + 1) == demoImageIds.length) {
                    comboBtn.setImageResource(R.drawable.demo_navi_finish);
                    isLastPage = true;
                } else {
                    comboBtn.setImageResource(R.drawable.demo_navi_next);
                    isLastPage = false;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // not used
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isLastPage) {
                    // on last page, go to the next step

                    if (demoType.equalsIgnoreCase("startup")) {
                        // Stores performance=1 before DemoActivity starts; this activity is not
                        // finished, so it stays on the back stack.
                        saveIntPref("performance", 1);

                        //  load the demo
                        Intent intent = new Intent(FeatureIntroActivity.this, DemoActivity.class);
                        startActivity(intent);

                    } else {
                        finish();
                    }

                } else {

                    // Locking the button right after the move means each new page stays at least
                    // three seconds before Next works again.
                    moveNext(v);

                    btnNext.setEnabled(false);
                    btnNext.setBackgroundColor(getResources().getColor(R.color.bg_color));

                    enableNextAfterDelay();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                movePrevious(v);
            }
        });

        // always disable it on create
        btnNext.setEnabled(false);
        // Same lock as after each step, so the first page also needs three seconds before Next
        // works.
        btnNext.setBackgroundColor(getResources().getColor(R.color.bg_color));
        enableNextAfterDelay();
    }
}
