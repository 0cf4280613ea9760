/*
 * Second help-center screen: it reads the chosen sub-category name and a JSON list of
 * ComplaintConfig issues from the private "KEY" preferences, then shows the name as a heading and
 * each issue title as a row. Tapping a row writes that issue's title, id, attachments, options and
 * settings back into the same preferences, then opens step three with only a "from" extra. Data
 * therefore passes between these screens through shared preferences rather than intent extras, so
 * the file name and key strings must match on both sides. The back arrow starts step one again and
 * does not finish this activity.
 */
package com.melrara.driver.activity.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.complaint.ComplaintConfig;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.byod.R;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class HelpCenterStepTwoActivity extends BaseActivity {
    private RecyclerView issueRecycler;
    private TextView subCategoryNameText;
    private String subCategoryName;
    private List<ComplaintConfig> issues;
    private Context context;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_step_two);

        context = this;

        SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
        subCategoryName = prefs.getString("sub_category_name", "");

        Gson jsonMapper = new Gson();
        // The stored value is a JSON array; Gson needs a TypeToken to rebuild it as
        // List<ComplaintConfig>, because a generic list type cannot be passed as a plain Class.
        String jsonList = prefs.getString("sub_category_issue_list", "");
        Log.i("Complaint", "" + jsonList);
        issues = jsonMapper.fromJson(jsonList, new TypeToken<List<ComplaintConfig>>() {
        }.getType());

        subCategoryNameText = findViewById(R.id.sub_category_name_tv);
        subCategoryNameText.setText(subCategoryName);

        issueRecycler = findViewById(R.id.sub_category_issue_rv);
        // The adapter reads the issues field directly, so that field must be filled before the
        // adapter is attached.
        IssueAdapter adapter = new IssueAdapter();
        issueRecycler.setAdapter(adapter);

        backButton = (ImageView) findViewById(R.id.go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpCenterStepTwoActivity.this, HelpCenterStepOneActivity.class);
                startActivity(intent);
            }
        });
    }

    private class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueViewHolder> {
        // Create new views (invoked by the layout manager)
        @Override
        public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.help_center_step_two_listitem, parent, false);

            return new IssueViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(IssueViewHolder holder, int position) {
            // - get element from your data set at this position
            // - replace the contents of the view with that element
            ComplaintConfig issue = issues.get(position);
            // Only the title is shown here; the issue's other fields are used when the row is
            // tapped.
            holder.nameText.setText(issue.getTitle());

        }

        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return issues.size();
        }

        public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText;

            public IssueViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_tv);
                // The holder handles its own clicks so it can look up the row's position at click
                // time.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the position at click time, which stays correct after
                // the holder has been rebound to a different item.
                ComplaintConfig issue = issues.get(new Integer(getAdapterPosition()));

                SharedPreferences prefs = getSharedPreferences("KEY", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                Gson parser = new Gson();

                // Attachments and options are stored as JSON strings, while settings and share
                // settings are stored as returned.
                edit.putString("faq_list", parser.toJson(issue.getAttachments()));
                edit.putString("sub_category_issue_name", issue.getTitle());
                edit.putInt("sub_category_issue_id", issue.getId());
                edit.putString("sub_category_issue_content_types", parser.toJson(issue.getOptions()));
                edit.putString("cms_form_properties", issue.getSettings());
                Log.i("Complaint", "form properties" + issue.getSettings());
                edit.putString("cms_chat_setting", issue.getShareSettings());
                // commit writes synchronously, so the values are saved before the next activity
                // starts.
                edit.commit();

                Intent intent = new Intent(context, HelpCenterStepThreeActivity.class);
                intent.putExtra("from", "HELP");
                startActivity(intent);
            }
        }

    }
}
