/*
 * Binds one row per invitee from the given list and wires two actions to each row. Binding fills
 * the name, status and expiry, colours the expiry through runsOutSoon, and shows the claim button
 * only when the invitee can be claimed. A claim goes through ReferralService with the invitee's
 * referral id, bonus and currency plus the driver id from the session. The callback reports the
 * result by toast and, on success, asks the hosting screen to reload when it is the referral main
 * screen.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.service.ReferralService;
import app.util.PhoneDialer;
import callback.ApiCallback;
import session.SessionManager;

/**
 * The drivers the driver invited: name, state of the invitation and when it runs out. An
 * invitation that runs out within the alert day count is shown in red. The call button dials the
 * invitee; once the invitee completed a first trip, the claim button claims the bonus and the
 * screen reloads the list.
 */
public class ReferralInviteeAdapter extends RecyclerView.Adapter<ReferralInviteeAdapter.InviteeViewHolder> {

    private final List<InviteeResponse.Invitee> invitees;
    private final int layoutResId;
    private final Activity activity;
    /**
     * Number of days before expiry at which the expiry date turns red; runsOutSoon compares
     * against it.
     */
    private final int alertBeforeDays;

    public ReferralInviteeAdapter(List<InviteeResponse.Invitee> invitees, int layoutResId, Activity activity, int alertBeforeDays) {
        this.invitees = invitees;
        this.layoutResId = layoutResId;
        this.activity = activity;
        this.alertBeforeDays = alertBeforeDays;
    }

    @Override
    public InviteeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
        return new InviteeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InviteeViewHolder holder, int position) {
        final InviteeResponse.Invitee invitee = invitees.get(position);
        holder.nameText.setText(invitee.getName());
        holder.statusText.setText(invitee.getStatus());
        holder.expiryText.setText(invitee.getExpiryDate());
        // The colour is set in both cases so that a recycled row that was red goes back to dark
        // gray.
        holder.expiryText.setTextColor(runsOutSoon(invitee.getExpiryDate()) ? Color.parseColor("#D32F2F") : Color.DKGRAY);
        holder.claimButton.setVisibility(invitee.canClaim() ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden. It captures the invitee for
        // this position, so a rebind replaces it.
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claim(invitee);
            }
        });
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialer.dial(activity, invitee.getMobile());
            }
        });
    }

    private void claim(InviteeResponse.Invitee invitee) {
        String id = SessionManager.getDriverId(activity);
        // The driver id comes from the session as a string and is sent as 0 when it is empty. Only
        // a DriverReferralMainActivity host reloads its list after success; any other host just
        // shows the toast.
        new ReferralService(activity).claimBonus(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(activity, R.string.referral_bonus_claimed, Toast.LENGTH_LONG).show();
                if (activity instanceof DriverReferralMainActivity) {
                    ((DriverReferralMainActivity) activity).loadReferralData();
                }
            }

            @Override
            public void onError(String error) {
                // The error text from the service is shown unchanged.
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        }, invitee.getReferralId(), id.isEmpty() ? 0 : Integer.parseInt(id), invitee.getBonusAmount(), invitee.getCurrencyCode());
    }

    /**
     * True when the expiry date (yyyy-MM-dd) is at most alertBeforeDays days away.
     */
    private boolean runsOutSoon(String expiryDate) {
        if (expiryDate == null || expiryDate.isEmpty()) {
            return false;
        }
        try {
            // Locale.US parses the yyyy-MM-dd digits the same way whatever the device locale is.
            Date expiry = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expiryDate);
            // The date parses to midnight in the device time zone, and toDays truncates. With
            // alertBeforeDays 3, 2 days 20 hours left gives 2 and turns red, while 4 days 1 hour
            // gives 4 and stays gray. A date already passed gives a negative count, so it is also
            // red.
            long daysLeft = TimeUnit.MILLISECONDS.toDays(expiry.getTime() - System.currentTimeMillis());
            return daysLeft <= alertBeforeDays;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return invitees.size();
    }

    static class InviteeViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView statusText;
        final TextView expiryText;
        final View callButton;
        final View claimButton;

        InviteeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.invitee_name);
            statusText = itemView.findViewById(R.id.invitee_status_tv);
            expiryText = itemView.findViewById(R.id.invitee_expiry_tv);
            callButton = itemView.findViewById(R.id.invitee_call_btn);
            claimButton = itemView.findViewById(R.id.invitee_claim_btn);
        }
    }
}
