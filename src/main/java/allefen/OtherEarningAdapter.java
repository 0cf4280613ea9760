/*
 * Binds MiniTransaction entries into th_other_earning_item rows: the entry text, an amount
 * prefixed by a list-wide sign and currency, and one badge layout picked from the CALLUP and SURGE
 * flags. Unlike EarningAdapter, the value view keeps its layout font. Each holder looks up its
 * views once, so binding only sets text and visibility.
 */
package allefen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import java.util.List;

public class OtherEarningAdapter extends RecyclerView.Adapter<OtherEarningAdapter.OtherEarningViewHolder>{

    private List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions;
    /**
     * These are concatenated with no space between them. For example, sign "-", currency "EUR" and
     * amount "2.00" show as "-EUR 2.00".
     */
    private String currency, sign;

    public OtherEarningAdapter(List<FinanceTripHistoryDetailResponse.MiniTransaction> transactions,
                          String currency, String sign){
        this.transactions = transactions;
        this.currency = currency;
        this.sign = sign;
    }

    public static class OtherEarningViewHolder extends RecyclerView.ViewHolder{

        TextView nameView, valueView;
        LinearLayout surgeLayout, surgeCallUpLayout, callUpLayout;

        public OtherEarningViewHolder(View v){
            super(v);
            surgeLayout = v.findViewById(R.id.lay_surge);
            surgeCallUpLayout = v.findViewById(R.id.lay_surge_call_up);
            callUpLayout = v.findViewById(R.id.lay_call_up);

            nameView = v.findViewById(R.id.earning_name_tv);
            valueView = v.findViewById(R.id.earning_val_tv);

        }

    }

    @Override
    public int getItemCount(){
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(OtherEarningViewHolder holder, int position){

        FinanceTripHistoryDetailResponse.MiniTransaction transaction = transactions.get(position);
        holder.nameView.setText(transaction.getText());
        holder.valueView.setText(sign + currency + " " + transaction.getAmount());

        // Both flags are tested first so a combined entry takes the combined layout; a single-flag
        // test placed first would catch it instead. Each branch hides the other two layouts since
        // holders are reused across positions. A null flag list throws here.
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
    public OtherEarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.th_other_earning_item, parent, false);

        return new OtherEarningViewHolder(view);
    }

}
