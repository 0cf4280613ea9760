/*
 * Builds the help-center home screen: one scrolling list showing the driver's recent complaints
 * above a footer of complaint categories. Loading is a chain of three ComplaintRepository calls
 * that share one progress dialog. The configuration call fetches the categories, upload size and
 * day limits; its success fetches recent complaints, and that success fetches older complaints
 * since a cut-off date before building HomeIssuesAdapter. The categories and ongoingIssues fields
 * filled along the way are later read by the adapter, its view holders and resolveIssueNames.
 * Picking a category passes its sub-categories to HelpCenterStepOneActivity through shared
 * preferences; tapping a complaint opens IssueChatActivity.
 */
package com.melrara.driver.activity.helpcenter;

import app.util.ToolbarStyler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.repository.api.response.ComplaintConfigurationResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import session.SessionManager;

import com.google.gson.Gson;

import app.complaint.Complaint;
import app.complaint.ComplaintConfig;
import app.complaint.ComplaintInfo;
import app.complaint.ComplaintSubCategory;

import callback.ApiCallback;

import app.service.ComplaintRepository;

import analytics.AnalyticsTracker;

public class HelpCenterHomeActivity extends BaseActivity {

    private ImageView backButton;

    private RecyclerView issuesRecyclerView;
    private Context context;
    /**
     * Static, so each onCreate replaces it; the category click handler in the nested view holders
     * reaches it from there.
     */
    private static AnalyticsTracker analytics;
    /**
     * Sent to PastIssuesActivity from the menu; it stays at the int default 0 until the
     * configuration call succeeds.
     */
    private int pastComplaintMaxDay;
    /**
     * Categories from the configuration response; null until loadConfig succeeds. CategoryAdapter
     * and resolveIssueNames both read it.
     */
    private List<ComplaintInfo> categories;
    /**
     * Recent complaints followed by older ones. This same list instance is handed to
     * HomeIssuesAdapter, so the adapter's issues field and this field are one list.
     */
    private List<Complaint> ongoingIssues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps complaint details out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_home);
        Toolbar toolbar = (Toolbar)findViewById(R.id.id_toolbar);
        // Blank title before setSupportActionBar so no title text is drawn in the styled toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ToolbarStyler.applyStyle(this, toolbar, ToolbarStyler.HELP_CENTER_STYLE);
        context = this;
        analytics = new AnalyticsTracker(this);
        toolbar.inflateMenu(R.menu.help_center_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_past_issues:
                        // The outer Intent constructor copies the inner one; the extra carries the
                        // past-complaint day limit to PastIssuesActivity.
                        Intent intent = new Intent(new Intent(context, PastIssuesActivity.class));
                        intent.putExtra("PAST_COMPLAINT_MAX_DAY",pastComplaintMaxDay);
                        startActivity(intent);
                        return true;
                    default:
                        return false;
                }
            }
        });

        issuesRecyclerView =(RecyclerView)findViewById(R.id.ongoing_issues_rv);
        // Starts the config, recent and past chain; the recycler gets its adapter only at the end
        // of that chain.
        loadInitialData();

        backButton = findViewById(R.id.go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens SplashActivity instead of popping the stack, and finish removes this
                // screen.
                startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });

    }

    // The support action bar fills the toolbar's menu from here once it is set up, clearing the
    // items inflated on the toolbar in onCreate.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_center_menu, menu);
        return true;
    }

    /**
     * The dialog is created and shown here, then passed through every call in the chain so each
     * step reshows or dismisses this same instance.
     */
    private void loadInitialData(){
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...",true);
        loadConfig(progressDialog);
    }

    private void loadConfig(ProgressDialog progressDialog){
        new ComplaintRepository(context).getComplaintConfig(new ApiCallback<ComplaintConfigurationResponse>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ComplaintConfigurationResponse response) {
                // max_upload_size goes into the shared "KEY" preferences file; commit writes
                // synchronously before the next call starts.
                SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat("max_upload_size",response.getMaxUploadSize());
                editor.commit();

                pastComplaintMaxDay = response.getPastComplaintMaxDay();
                categories = response.getCategories();
                // Moves on to recent complaints only on success; getOngoingDays is forwarded to
                // set the cut-off date used two steps later.
                loadOngoingIssues(progressDialog, response.getOngoingDays());
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The literal "No data" is swapped for the localized no_data string; any other
                // message is shown as received.
                if (error.equals("No data")) {
                    Toast.makeText(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }



    private void loadOngoingIssues(ProgressDialog progressDialog, int ongoingDays){
        new ComplaintRepository(context).getRecentPastComplaints(new ApiCallback<List<Complaint>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<Complaint> ongoingIssues) {
                // Copied into a new ArrayList so loadPastIssues can append the older complaints to
                // it.
                HelpCenterHomeActivity.this.ongoingIssues = new ArrayList<>(ongoingIssues);
                loadPastIssues(ongoingDays,progressDialog);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }



    private void loadPastIssues(int ongoingDays, ProgressDialog progressDialog){
        // The cut-off is today minus ongoingDays, e.g. ongoingDays 7 gives the day one week back,
        // formatted as two-digit day, two-digit month and four-digit year. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (-ongoingDays));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String date = sdf.format(cal.getTime());
        new ComplaintRepository(context).getPastComplaints(new ApiCallback<List<Complaint>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<Complaint> complaints) {
                progressDialog.dismiss();
                // Older complaints go after the recent ones, so the list reads recent first.
                ongoingIssues.addAll(complaints);
                // A new adapter is built only once both lists are in; scrolling to 0 brings the
                // header into view.
                HomeIssuesAdapter adapter = new HomeIssuesAdapter(context, ongoingIssues);
                issuesRecyclerView.setAdapter(adapter);
                issuesRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        },date);
    }


    /**
     * Wraps the complaints with one header row before them and one footer row after. For example,
     * 3 complaints give 5 rows: the header at 0, complaints at 1 to 3 (list index = position minus
     * 1) and the footer at 4. The footer holds the category list, so it appears even when there
     * are no complaints.
     */
    class HomeIssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<Complaint> issues;

        HomeIssuesAdapter(Context context, List<Complaint> issues) {
            this.context = context;
            this.issues = issues;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof HeaderViewHolder) {
            } else if (viewHolder instanceof FooterViewHolder) {
            } else if (viewHolder instanceof IssueViewHolder) {
                // Position minus one skips the header row. This reads ongoingIssues, which is the
                // same list that was passed in as issues.
                Complaint issue = ongoingIssues.get(position - 1);
                IssueViewHolder issueViewHolder = (IssueViewHolder) viewHolder;
                issueViewHolder.dateText.setText(issue.getIssueDate());
                issueViewHolder.detailsText.setText(issue.getDescription());
                issueViewHolder.issueIdText.setText(getResources().getString(R.string.issue_id) + ": #" + issue.getId());
                // Status mapping: "Resolved" shows green as resolved, "Open" shows blue as
                // submitted, and any other status shows yellow as in review.
                if (issue.getStatus().equals("Resolved")) {
                    issueViewHolder.statusText.setText(getResources().getString(R.string.resolved));
                    issueViewHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_green));
                }else{
                    if (issue.getStatus().equals("Open")) {
                        issueViewHolder.statusText.setText(getResources().getString(R.string.submitted));
                        issueViewHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_blue));
                    }else{
                        issueViewHolder.statusText.setText(getResources().getString(R.string.in_review));
                        issueViewHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_yellow));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Plus two for the header and footer rows, so an empty complaint list still yields 2
            // rows.
            return issues.size() + 2;
        }

        // Position 0 is the header (type 0), the last position the footer (type 2), the rest are issues (type 1).
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == issues.size() + 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;

            if (viewType == 0) {
                view = LayoutInflater.from(context).inflate
                        (R.layout.help_center_home_header, viewGroup, false);
                return new HeaderViewHolder(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(context).inflate
                        (R.layout.help_center_home_ongoing_listitem, viewGroup, false);
                return new IssueViewHolder(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(context).inflate
                        (R.layout.help_center_home_footer, viewGroup, false);
                return new FooterViewHolder(view);
            }
            return null;
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            RecyclerView categoriesRecyclerView;
            View separator;

            public FooterViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                categoriesRecyclerView = (RecyclerView) itemView.findViewById(R.id.categories_rv);
                // Each footer builds its own CategoryAdapter over the activity's categories field.
                categoriesRecyclerView.setAdapter(new CategoryAdapter());
                TextView textView = rootView.findViewById(R.id.new_issues_tv);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                textView.setTypeface(typeface);
                textView.setLetterSpacing(.2F);
                separator = rootView.findViewById(R.id.separator_v);
                // The separator between complaints and categories is hidden when there are no
                // complaints; this is decided once, when the holder is created.
                if (ongoingIssues.size() == 0)
                    separator.setVisibility(View.GONE);
                else
                    separator.setVisibility(View.VISIBLE);
            }

            private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

                @Override
                public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
                    ComplaintInfo category = categories.get(position);
                    // Glide loads the category's footer value as the image source for the tile.
                    Glide.with(HomeIssuesAdapter.this.context).load(category.getFooter()).into(holder.imageView);
                    holder.nameText.setText(category.getTitle());
                    holder.descriptionText.setText(category.getMessage());
                }


                @Override
                public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.help_center_home_categories_listitem, parent, false);
                    return new CategoryViewHolder(view);
                }

                @Override
                public int getItemCount() {
                    // Reads categories directly. That field is set in loadConfig, before the chain
                    // ends and this footer can be built.
                    return categories.size();
                }

                private class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

                    private ImageView imageView;
                    private TextView nameText;
                    private TextView descriptionText;

                    public CategoryViewHolder(View itemView) {
                        super(itemView);
                        imageView = (ImageView) itemView.findViewById(R.id.image_iv);
                        nameText = (TextView) itemView.findViewById(R.id.name_tv);
                        descriptionText = (TextView) itemView.findViewById(R.id.description_tv);
                        itemView.setOnClickListener(this);
                    }

                    @Override
                    public void onClick(View view) {
                        // The adapter position indexes categories directly, since this inner list
                        // has no header row.
                        ComplaintInfo category = categories.get(new Integer(getAdapterPosition()));
                        // The event name is the title with spaces turned into underscores, e.g.
                        // "Trip Fare" becomes HELP_CENTER_Trip_Fare.
                        analytics.trackEvent("HELP_CENTER_" + category.getTitle().replaceAll(" ", "_"));
                        SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The chosen category's sub-categories are stored as JSON under
                        // sub_category_list and its title under category_name. commit completes
                        // the write before HelpCenterStepOneActivity starts and reads them.
                        editor.putString("sub_category_list", new Gson().toJson(category.getReplies()));
                        editor.putString("category_name", category.getTitle());
                        editor.commit();
                        Intent intent = new Intent(HomeIssuesAdapter.this.context, HelpCenterStepOneActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            View rootView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                TextView textView = (TextView) itemView.findViewById(R.id.on_going_tv);
                Typeface typeface = Typeface.createFromAsset(HomeIssuesAdapter.this.context.getAssets(), "fonts/NotoSansMedium.ttf");
                textView.setTypeface(typeface);
                textView.setLetterSpacing(.2F);
                // Hides the ongoing-issues label when there are no complaints, leaving only the
                // categories footer in view.
                if (ongoingIssues.size() == 0)
                    textView.setVisibility(View.GONE);
                else
                    textView.setVisibility(View.VISIBLE);
            }
        }


        public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View rootView;
            TextView dateText;
            TextView detailsText;
            TextView issueIdText;
            TextView statusText;
            private CardView statusCard;

            public IssueViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                dateText = (TextView) itemView.findViewById(R.id.date_tv);
                detailsText = (TextView) rootView.findViewById(R.id.details_tv);
                issueIdText = (TextView) rootView.findViewById(R.id.issue_id_tv);
                // Only the issue id text is switched to the regular face; the other fields keep
                // their layout fonts.
                Typeface typeface = Typeface.createFromAsset(HomeIssuesAdapter.this.context.getAssets(), "fonts/notosansregular.ttf");
                issueIdText.setTypeface(typeface);
                statusText = (TextView) rootView.findViewById(R.id.status_tv);
                statusCard = (CardView) rootView.findViewById(R.id.status_cv);
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeIssuesAdapter.this.context, IssueChatActivity.class);
                // Uses the same header offset as onBindViewHolder.
                Complaint issue = ongoingIssues.get(new Integer(getAdapterPosition()) - 1);
                intent.putExtra("ISSUE_ID", issue.getId());
                // Turns the stored ids back into display names through the configuration's
                // category tree; both strings come back empty when any level is not found.
                String[] values = resolveIssueNames(issue.getCategoryId(), issue.getSubCategoryId(), issue.getIssueId());
                intent.putExtra("ISSUE_NAME", values[0]);
                intent.putExtra("CHAT_SETTING", values[1]);
                startActivity(intent);
            }
        }
    }

    /**
     * Walks categories, then that category's getReplies sub-categories, then the sub-category's
     * configs, matching categoryId, subCategoryId and issueId in turn. The first match wins at
     * each level, and the result is {config title, share settings}. If a level has no match, its
     * variable stays null and the next step throws. The catch turns that, or a categories list
     * that is still null, into {"", ""}.
     */
    public String[] resolveIssueNames(int categoryId, int subCategoryId, int issueId) {
        Log.i("Category", categoryId + " " + subCategoryId + " " + issueId);
        try {
            ComplaintInfo currentCategory = null;
            for (ComplaintInfo category : categories) {
                if (category.getId() == categoryId) {
                    currentCategory = category;
                    Log.i("Category",""+category.getTitle());
                    break;
                }
            }

            ComplaintSubCategory currentSubCategory = null;
            for (ComplaintSubCategory subCategory : currentCategory.getReplies()) {
                if (subCategory.getId() == subCategoryId) {
                    currentSubCategory = subCategory;
                    Log.i("Category",""+subCategory.getName());
                    break;
                }
            }

            ComplaintConfig currentConfig = null;
            for (ComplaintConfig config : currentSubCategory.getConfigs()) {

                if (config.getId() == issueId) {
                    currentConfig = config;
                    Log.i("Category",""+config.getTitle());
                    break;
                }
            }

            return new String[]{currentConfig.getTitle(), currentConfig.getShareSettings()};
        } catch (Exception ex) {
            return new String[]{"", ""};
        }
    }

}
