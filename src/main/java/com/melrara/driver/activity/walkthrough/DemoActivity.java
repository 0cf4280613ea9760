/*
 * Lists the available feature demos and opens the chosen one in FeatureIntroActivity. The driver
 * country id stored in the session picks one of two parallel sets. Country "1" or an empty id gets
 * the DemoTitleText/DemoDescText lists and the thirteen-case startDemo switch; any other id gets
 * the English lists and the three-case startEnglishDemo switch. The same test runs in onCreate and
 * again in openDemoFeature on every tap, so list positions match switch cases only while both
 * tests and both sets stay in step. DemoListAdapter turns the title and description arrays into
 * rows.
 */
package com.melrara.driver.activity.walkthrough;

import app.util.ToolbarStyler;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import session.SessionManager;

import java.util.Locale;

public class DemoActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through DemoActivity_ViewBinding, and null until
     * then.
     */
    @BindView(R.id.demo_item_list)
    ListView demoList;

    /**
     * Maps a tapped list position to a demo. Example: with country id "1", position 2 runs
     * startDemo and opens DemoData.NEW_SCAN_N_GO. With any other id, position 2 runs
     * startEnglishDemo and opens DemoData.HELP_CENTER_ENGLISH.
     */
    private void openDemoFeature(int itemPos) {
        String countryId = SessionManager.getString("driver_country_id", this);
        if (countryId.equals("1") || countryId.equals("")) {
            startDemo(itemPos);
        } else {                                             // for english
            startEnglishDemo(itemPos);
        }
    }

    /**
     * Switches the app resources to the given language by replacing the locale in the current
     * configuration and pushing it back with updateConfiguration. Resources looked up after this
     * call resolve in that language.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Binding must follow setContentView, because the binding finds the list in the view tree
        // that was just inflated.
        ButterKnife.bind(this);


        Toolbar toolbar = findViewById(R.id.id_toolbar_demo);
        toolbar.setTitle(R.string.m_demo);
        setSupportActionBar(toolbar);
        ToolbarStyler.styleToolbar(this, toolbar, ToolbarStyler.DEFAULT_STYLE);

        // The locale changes only after the layout is inflated and the toolbar title is set, so
        // text already placed above keeps the strings resolved before the switch. Rows the adapter
        // inflates later use the new locale.
        String selLang = getLocale();
        setLocale(selLang);

        /*
         * set the demo details data
         * */
        DemoListAdapter demoListAdapter;
        // This picks the row texts, while openDemoFeature repeats the test to pick the switch, so
        // a change to one condition needs the same change in the other.
        String countryId = SessionManager.getString("driver_country_id", this);
        if (countryId.equals("1") || countryId.equals("")) {
            demoListAdapter = new DemoListAdapter(DemoData.DemoTitleText, DemoData.DemoDescText, this);
        } else {                                             // for english
            demoListAdapter = new DemoListAdapter(DemoData.DemoTitleText_ENGLISH, DemoData.DemoDescText_ENGLISH, this);
        }
        demoList.setAdapter(demoListAdapter);

        demoList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openDemoFeature(i);
            }
        });

    }

    /**
     * Positions 0 to 2 each open FeatureIntroActivity with one DemoData image set under
     * demo_img_ids and demo_type "normal". Any other position only shows an error toast and opens
     * nothing.
     */
    private void startEnglishDemo(int itemPos) {
        switch (itemPos) {
            case 0:
                Intent newRequsetDemo_Eng = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                newRequsetDemo_Eng.putExtra("demo_img_ids", DemoData.NEW_REQUEST_ENGLISH);
                newRequsetDemo_Eng.putExtra("demo_type", "normal");

                startActivity(newRequsetDemo_Eng);
                break;
            case 1:
                Intent newDashboardDemo_Eng = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                newDashboardDemo_Eng.putExtra("demo_img_ids", DemoData.NEW_DASHBOARD_ENGLISH);
                newDashboardDemo_Eng.putExtra("demo_type", "normal");

                startActivity(newDashboardDemo_Eng);
                break;
            case 2:
                Intent helpCenterDemo_Eng = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                helpCenterDemo_Eng.putExtra("demo_img_ids", DemoData.HELP_CENTER_ENGLISH);
                helpCenterDemo_Eng.putExtra("demo_type", "normal");

                startActivity(helpCenterDemo_Eng);
                break;
            default:
                Toast.makeText(DemoActivity.this, "Error Occured, Please Try Again!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Follows the same pattern as startEnglishDemo over positions 0 to 12, each opening
     * FeatureIntroActivity with its own DemoData set under demo_img_ids and demo_type "normal".
     * Positions outside that range show the error toast. Example: a tap on row 9 opens
     * DemoData.NEW_REQUEST.
     */
    private void startDemo(int itemPos) {
        switch (itemPos) {
            case 0:
                Intent goOfflineDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                goOfflineDemo.putExtra("demo_img_ids", DemoData.NEW_GO_OFFLINE);
                goOfflineDemo.putExtra("demo_type", "normal");

                startActivity(goOfflineDemo);
                break;
            case 1:
                Intent directionalHireDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                directionalHireDemo.putExtra("demo_img_ids", DemoData.DIRECTIONAL_HIRE);
                directionalHireDemo.putExtra("demo_type", "normal");

                startActivity(directionalHireDemo);
                break;
            case 2:
                Intent scanAndGoDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                scanAndGoDemo.putExtra("demo_img_ids", DemoData.NEW_SCAN_N_GO);
                scanAndGoDemo.putExtra("demo_type", "normal");

                startActivity(scanAndGoDemo);
                break;

            case 3:
                Intent bankDetailsDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                bankDetailsDemo.putExtra("demo_img_ids", DemoData.ENTER_BANK_DETAILS);
                bankDetailsDemo.putExtra("demo_type", "normal");

                startActivity(bankDetailsDemo);
                break;

            case 4:
                Intent new_forward_hire = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                new_forward_hire.putExtra("demo_img_ids", DemoData.NEW_FORWARD_HIRE);
                new_forward_hire.putExtra("demo_type", "normal");

                startActivity(new_forward_hire);
                break;

            case 5:
                Intent manual_settlement = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                manual_settlement.putExtra("demo_img_ids", DemoData.MANUAL_SETTLEMENT);
                manual_settlement.putExtra("demo_type", "normal");

                startActivity(manual_settlement);
                break;

            case 6:
                Intent payment_tags = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                payment_tags.putExtra("demo_img_ids", DemoData.PAYMENT_TAGS);
                payment_tags.putExtra("demo_type", "normal");

                startActivity(payment_tags);

                break;

            case 7:
                Intent trip_history = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                trip_history.putExtra("demo_img_ids", DemoData.TRIP_HISTORY);
                trip_history.putExtra("demo_type", "normal");

                startActivity(trip_history);
                break;

            case 8:
                Intent error_triggers = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                error_triggers.putExtra("demo_img_ids", DemoData.ERROR_TRIGGERS);
                error_triggers.putExtra("demo_type", "normal");

                startActivity(error_triggers);
                break;

            case 9:
                Intent newFeatureDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                newFeatureDemo.putExtra("demo_img_ids", DemoData.NEW_REQUEST);
                newFeatureDemo.putExtra("demo_type", "normal");

                startActivity(newFeatureDemo);
                break;
            case 10:
                Intent newDashFeatureDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                newDashFeatureDemo.putExtra("demo_img_ids", DemoData.NEW_DASHBOARD);
                newDashFeatureDemo.putExtra("demo_type", "normal");

                startActivity(newDashFeatureDemo);
                break;
            case 11:
                Intent helpCenterDemo = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                helpCenterDemo.putExtra("demo_img_ids", DemoData.HELP_CENTER);
                helpCenterDemo.putExtra("demo_type", "normal");

                startActivity(helpCenterDemo);
                break;

            case 12:
                Intent payment_loyalty = new Intent(DemoActivity.this, FeatureIntroActivity.class);
                payment_loyalty.putExtra("demo_img_ids", DemoData.LOYALTY);
                payment_loyalty.putExtra("demo_type", "normal");

                startActivity(payment_loyalty);
                break;

            default:
                Toast.makeText(DemoActivity.this, "Error Occured, Please Try Again!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Returning true lets the options menu display, but nothing is added to it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item is handed on to the base class handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over two parallel arrays of string resource ids, one row per title. The descriptions
     * array must be at least as long as titles, or getView indexes past its end.
     */
    public class DemoListAdapter extends BaseAdapter {
        private int[] titles;
        private int[] descriptions;
        private Context context;

        public DemoListAdapter(int[] titles, int[] descriptions, Context context) {
            this.titles = titles;
            this.descriptions = descriptions;
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Returns the title's string resource id, boxed, not the resolved text.
         */
        @Override
        public Object getItem(int i) {
            return titles[i];
        }

        /**
         * Item ids are simply row positions.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View item = layoutInflater.inflate(R.layout.feature_demo_list_item_lay, null);

            TextView demoTitleTxtview = (TextView) item.findViewById(R.id.demo_feature_title_txt);
            TextView demoDescTxtview = (TextView) item.findViewById(R.id.demo_feature_desc_txt);

            demoTitleTxtview.setText(titles[i]);
            demoDescTxtview.setText(descriptions[i]);

            return item;
        }
    }
}
