package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.Referral;

/**
 * The invitations waiting for the registering phone number: who invited it and the code. Tapping
 * one puts its code into the referral field.
 */
public class InviteesAdapter extends RecyclerView.Adapter<InviteesAdapter.ReferralViewHolder> {

    private final List<Referral> referrals;
    private final EditText referralField;
    private final Context context;

    public InviteesAdapter(List<Referral> referrals, EditText referralField, Context context) {
        this.referrals = referrals;
        this.referralField = referralField;
        this.context = context;
    }

    @Override
    public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTypeface(name.getTypeface(), Typeface.BOLD);
        row.addView(name);
        TextView code = new TextView(context);
        row.addView(code);
        return new ReferralViewHolder(row, name, code);
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        final Referral referral = referrals.get(position);
        holder.name.setText(referral.getInviterName());
        holder.code.setText(referral.getReferralCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referralField.setText(referral.getReferralCode());
                referralField.setSelection(referralField.getText().length());
            }
        });
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    static class ReferralViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView code;

        ReferralViewHolder(LinearLayout row, TextView name, TextView code) {
            super(row);
            this.name = name;
            this.code = code;
        }
    }
}
