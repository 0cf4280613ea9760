/*
 * Shows emergency contacts in a RecyclerView, one row per EmergencyContactRes, each with the
 * contact's name, number and a delete icon. Rows are inflated in onCreateViewHolder, their views
 * bound by ButterKnife in the holder, and filled in onBindViewHolder. Tapping the icon hands the
 * row's number and name to the SettingsListener, which decides what the tap does.
 */
package com.melrara.driver.activity.profile.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import app.settings.SettingsListener;

import java.util.ArrayList;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so getItemCount and binding read the caller's list as it is at that
     * moment; after changing it the caller has to notify the adapter.
     */
    private ArrayList<EmergencyContactRes> contacts;
    private Activity activity;
    private RecyclerView rv;
    private SettingsListener callback;

    public EmergencyContactsAdapter(ArrayList<EmergencyContactRes> contacts, Activity activity, RecyclerView rv, SettingsListener callback) {
        this.contacts = contacts;
        this.activity = activity;
        this.rv = rv;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EmergencyContactsVH.
        EmergencyContactsVH holder2 = (EmergencyContactsVH) holder;

        holder2.emergency_contacts_name_txt.setText(contacts.get(position).getName());
        holder2.no_tv.setText(contacts.get(position).getNumber());

        holder2.emergency_contacts_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes first and the name second in the callback's two arguments.
                callback.onSettingChanged(contacts.get(position).getNumber(), contacts.get(position).getName());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are built against it.
        View v = inflater.inflate(R.layout.emergency_contacts_list_item, parent, false);
        return new EmergencyContactsVH(v);
    }

    public class EmergencyContactsVH extends RecyclerView.ViewHolder {

        @BindView(R.id.emergency_contacts_name_txt)
        public TextView emergency_contacts_name_txt;
        @BindView(R.id.emergency_contacts_delete_btn)
        public ImageView emergency_contacts_delete_btn;
        @BindView(R.id.no_tv)
        public TextView no_tv;

        public EmergencyContactsVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A new Typeface is loaded from assets for every holder created, and only the name
            // text gets it.
            Typeface tfBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");
            emergency_contacts_name_txt.setTypeface(tfBold);
        }
    }
}
