/*
 * Shows past complaints from a lookback window. onCreate reads the window length in days from the
 * intent, or 30 when none is given. It turns that into a start-date string and asks
 * ComplaintRepository for complaints from that date, with a progress dialog shown meanwhile. The
 * adapter is created only in the success callback, after the issues field is filled, so the list
 * shows nothing until data arrives. An unauthorized response ends the session and returns to the
 * launch screen.
 */
package com.melrara.driver.activity.helpcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.complaint.Complaint;
import app.service.ComplaintRepository;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import callback.ApiCallback;
import session.SessionManager;

public class PastIssuesActivity extends BaseActivity {
    private RecyclerView itemList;
    private List<Complaint> issues;
    private ImageView backButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_past_issues);

        context = this;

        itemList = findViewById(R.id.itemlist_rv);

        // The extra is a count of days; 30 applies when the starting intent carries none.
        int pastMaxDay = getIntent().getIntExtra("PAST_COMPLAINT_MAX_DAY", 30);

        loadPastIssues(pastMaxDay);

        backButton = (ImageView) findViewById(R.id.go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpCenterHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadPastIssues(int pastMaxDay) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls across month and year boundaries, so 30 days back from the 5th of a month
        // lands late in the previous month.
        calendar.add(Calendar.DATE, -1 * pastMaxDay);
        Date startDate = calendar.getTime();
        // Day-month-year with dashes and two digits for day and month, computed in the device's
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String from = dateFormat.format(startDate);

        // The dialog is indeterminate and shown at once with an empty title; calling show again in
        // onStart has no further effect while it is already showing.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        ComplaintRepository repository = new ComplaintRepository(context);
        // The callback runs later. Each of its ending paths dismisses the dialog, so it closes
        // whether success, error, finish or unauthorized fires.
        repository.getFilteredComplaints(new ApiCallback<List<Complaint>>() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<Complaint> complaints) {
                progressDialog.dismiss();
                // This field must be set before the adapter is attached, because getItemCount and
                // onBindViewHolder read it directly.
                issues = complaints;
                PastIssuesAdapter adapter = new PastIssuesAdapter();
                itemList.setAdapter(adapter);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUnauthorized() {
                progressDialog.dismiss();
                // The MQTT connection is closed and the stored session cleared before
                // LaunchActivity starts; finish then removes this screen so back cannot return to
                // it.
                MqttManager.disconnect(context);
                SessionManager.clearSession(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        }, from);
    }

    private class PastIssuesAdapter extends RecyclerView.Adapter<PastIssuesAdapter.PastIssueViewHolder> {
        // Create new views (invoked by the layout manager)
        @Override
        public PastIssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.help_center_past_issues_listitem, parent, false);

            return new PastIssueViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(PastIssueViewHolder holder, int position) {
            // - get element from your data set at this position
            // - replace the contents of the view with that element
            Complaint issue = issues.get(position);
            // The resource label is followed by " #" and the id, so id 42 shows as the label plus
            // " #42".
            holder.issueIdText.setText(getResources().getString(R.string.issue_id)+" #"+issue.getId());
            holder.detailsText.setText(issue.getDescription());
            // The date text is used as Complaint returns it, with no formatting applied here.
            holder.dateText.setText(issue.getIssueDateShort());
        }

        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return issues.size();
        }

        public class PastIssueViewHolder extends RecyclerView.ViewHolder {
            private TextView issueIdText;
            private TextView detailsText;
            private TextView dateText;

            public PastIssueViewHolder(View itemView) {
                super(itemView);
                issueIdText = itemView.findViewById(R.id.issue_id_tv);
                detailsText = itemView.findViewById(R.id.details_tv);
                dateText = itemView.findViewById(R.id.date_tv);
            }
        }
    }
}
