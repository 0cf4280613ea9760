/*
 * Shows the driver's documents in two lists and sends a tap on a document that still needs action
 * to the next entry screen. onCreate binds the views and reads the dashboard flag from the
 * launching intent. setupViews then sets the fonts, the back arrow and the layout managers, and
 * hands over to loadDocuments to fetch the data. The fetch result is a list of lists: its first
 * entry fills the personal list and its second fills the vehicle list, each through its own
 * DocumentAdapter. The adapter reads each document's status to pick the row icon and to decide
 * whether the row can be tapped.
 */
package com.melrara.driver.activity.doc_expiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.config.mqtt.MqttManager;

import java.util.List;

import callback.ApiCallback;

import app.service.ProfileDomain;

import model.DrivingLicenseDocument;

import session.SessionManager;

public class DocExpHomeActivity extends BaseActivity {

    private Context context;

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.personal_rv)
    RecyclerView personalRv;
    @BindView(R.id.vehicle_rv)
    RecyclerView vehicleRv;


    /**
     * Set from the "gotoDashBoard" extra in onCreate. It stays false when the activity starts
     * without extras, which is how EnterDOEActivity's back arrow launches it.
     */
    boolean gotoDashboard = false;

    private void setupViews() {

        Typeface notoSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setTypeface(notoSansBold);


        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, back goes to the splash screen and this activity is finished.
                // Otherwise the profile screen opens on top, and this activity stays in the back
                // stack.
                if (gotoDashboard) {
                    startActivity(SplashActivity.createIntent(DocExpHomeActivity.this));
                    finish();
                } else {
                    startActivity(new Intent(context, ProfileMainActivity.class));
                }
            }
        });

        // Both lists need a layout manager before onSuccess sets their adapters, or RecyclerView
        // lays out no rows.
        personalRv.setLayoutManager(new LinearLayoutManager(context));
        vehicleRv.setLayoutManager(new LinearLayoutManager(context));

        loadDocuments();
    }

    private void loadDocuments() {
        // The dialog is already showing once this returns. Whichever callback ends the request
        // (onSuccess, onFinish, onError or onSessionExpired) dismisses it.
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
        ProfileDomain profileDomain = new ProfileDomain((context));
        profileDomain.getDocuments(new ApiCallback<List<List<DrivingLicenseDocument>>>() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onSuccess(List<List<DrivingLicenseDocument>> t) {
                progress.dismiss();
                // Expects at least two inner lists: index 0 holds personal documents and index 1
                // vehicle documents. A shorter result throws IndexOutOfBoundsException here.
                personalRv.setAdapter(new DocumentAdapter(t.get(0)));
                vehicleRv.setAdapter(new DocumentAdapter(t.get(1)));
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String e) {
                progress.dismiss();
                Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
            }

            // When the session is no longer valid, the MQTT connection and the stored session are
            // dropped before the launch screen opens. This activity is finished so that back
            // cannot return to it.
            @Override
            public void onSessionExpired() {
                progress.dismiss();
                MqttManager.disconnect(context);
                SessionManager.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_exp_home);

        ButterKnife.bind(this);

        context = this;

        // The key must match the one written in newIntent, including its capital B.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gotoDashboard = extras.getBoolean("gotoDashBoard");
        }

        setupViews();
    }

    /**
     * Builds an intent that carries the dashboard flag read in onCreate, so the caller decides
     * where the back arrow leads.
     */
    public static Intent newIntent(Context context, boolean gotoDashboard){
        Intent intent=new Intent(context, DocExpHomeActivity.class);
        Bundle b=new Bundle();
        b.putBoolean("gotoDashBoard", gotoDashboard);
        intent.putExtras(b);
        return intent;
    }

    /**
     * An inner, non-static class, so tapped rows can use the activity's context and startActivity.
     * It keeps the given list as is and reads from it on every bind.
     */
    public class DocumentAdapter extends RecyclerView.Adapter <DocumentAdapter.ViewHolder> {
        private List<DrivingLicenseDocument> documents;

        public class ViewHolder extends RecyclerView.ViewHolder{
            private ImageView checkedIcon;
            private TextView docNameTv, docDescTv;
            private RelativeLayout docLayout;

            public ViewHolder(View v) {
                super(v);
                checkedIcon=(ImageView)v.findViewById(R.id.checked_iv);
                docNameTv=(TextView)v.findViewById(R.id.doc_name_tv);
                docDescTv=(TextView)v.findViewById(R.id.doc_des_tv);
                docLayout = (RelativeLayout)v.findViewById(R.id.doc_lay);
            }
        }



        public DocumentAdapter(List<DrivingLicenseDocument> data) {
            documents=data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_exp_home_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final DrivingLicenseDocument document=documents.get(position);

            // Statuses are compared as exact strings. Any status other than the three named here,
            // REQUIRED included, gets the add icon. A null status would throw.
            if(document.getStatus().equals("APPROVED")){
                holder.checkedIcon.setImageResource(R.drawable.ic_round_done_24_px);
            }
            else if(document.getStatus().equals("PENDING")){
                holder.checkedIcon.setImageResource(R.drawable.ic_access_time_24_px_orange);
            }
            else if (document.getStatus().equals("REJECTED")) {
                holder.checkedIcon.setImageResource(R.drawable.ic_report_problem_24_px);
            }
            else {
                holder.checkedIcon.setImageResource(R.drawable.ic_round_add_24_px);
            }

            holder.docNameTv.setText(document.getName());

            // Visibility is set in both branches because holders are recycled. Without that, a row
            // reused from one with an empty description would stay hidden.
            if(document.getDescription().isEmpty()) {
                holder.docDescTv.setVisibility(View.GONE);
            }
            else {
                holder.docDescTv.setVisibility(View.VISIBLE);
                holder.docDescTv.setText(document.getDescription());
            }

            // Only documents that still need input can be tapped. skipsExpiryDate picks the route:
            // false goes to EnterDOEActivity to pick a date first, and true goes straight to
            // AddPhotosActivity. Both screens get the document under the "DOCUMENT" key.
            if(document.getStatus().equals("REQUIRED") || document.getStatus().equals("REJECTED")) {
                holder.docLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!document.skipsExpiryDate()) {
                            Intent intent = new Intent(context, EnterDOEActivity.class);
                            intent.putExtra("DOCUMENT", document);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, AddPhotosActivity.class);
                            intent.putExtra("DOCUMENT", document);
                            startActivity(intent);
                        }
                    }
                });
            }
            else {
                // Clearing the listener matters for recycled holders, which could otherwise keep
                // the listener from an earlier REQUIRED or REJECTED row.
                holder.docLayout.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }
    }
}
