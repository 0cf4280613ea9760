/*
 * Binds MiniTransaction entries into rows that show the entry text, an amount prefixed by a shared
 * sign and currency, and at most one of three badge layouts chosen from the entry's flags. Sign
 * and currency are fixed for the whole list at construction, so every row carries the same prefix.
 * The value column uses a font loaded from app assets when each view holder is created.
 */
package allefen;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import java.util.List;

public class EarningAdapter extends RecyclerView.Adapter<EarningAdapter.EarningViewHolder>{

    private List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions;
    /**
     * The sign goes directly before the currency with no space. For example, sign "+", currency
     * "EUR" and amount "5.00" give "+EUR 5.00".
     */
    private String currency, sign;

    public EarningAdapter(List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions,
                          String currency, String sign){
        this.transactions = transactions;
        this.currency = currency;
        this.sign = sign;
    }

    public static class EarningViewHolder extends RecyclerView.ViewHolder{

        TextView nameView, valueView;
        LinearLayout surgeLayout, surgeCallUpLayout, callUpLayout;

        public EarningViewHolder(View v){
            super(v);
            surgeLayout = v.findViewById(R.id.lay_surge);
            surgeCallUpLayout = v.findViewById(R.id.lay_surge_call_up);
            callUpLayout = v.findViewById(R.id.lay_call_up);

            nameView = v.findViewById(R.id.earning_name_tv);
            valueView = v.findViewById(R.id.earning_val_tv);

            // Loaded once per view holder, not on every bind. If the asset path is missing,
            // createFromAsset throws.
            Typeface typeface = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/notomonoregular.ttf");
            valueView.setTypeface(typeface);
        }

    }

    @Override
    public int getItemCount(){
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(EarningViewHolder holder, int position){

        FinanceTripHistoryDetailResponse.MiniTransaction transaction = transactions.get(position);
        holder.nameView.setText(transaction.getText());
        holder.valueView.setText(sign + currency + " " + transaction.getAmount());

        // The flag list must not be null. Every branch sets all three layouts because recycled
        // holders keep the visibility from their earlier row. An entry flagged both CALLUP and
        // SURGE shows only the combined layout, never the two single ones.
        List<String> flags = transaction.getFlags();
        if(flags.contains("CALLUP") && flags.contains("SURGE")){
            holder.surgeCallUpLayout.setVisibility(View.VISIBLE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.GONE);
        }else if(flags.contains("CALLUP")){
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.VISIBLE);
        }else if(flags.contains("SURGE")){
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.VISIBLE);
            holder.callUpLayout.setVisibility(View.GONE);
        }else{
            holder.surgeCallUpLayout.setVisibility(View.GONE);
            holder.surgeLayout.setVisibility(View.GONE);
            holder.callUpLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public EarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_earning_item, parent, false);

        return new EarningViewHolder(view);
    }

}
