/*
 * Binds a list of PerformanceItem objects to rows inflated from a fixed service item layout, one
 * row per item. Each row tints an icon with the item's color and shows its name and subtitle. It
 * also shows three amounts, each followed in parentheses by the currency string given to the
 * constructor.
 */
package app.driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;

import java.util.ArrayList;

import app.driver.model.PerformanceItem;

public class ServiceEarningsAdapter extends RecyclerView.Adapter<ServiceEarningsAdapter.ServiceViewHolder> {

    private Context context;
    private String currency;
    private ArrayList<PerformanceItem> services;

    public ServiceEarningsAdapter(ArrayList<PerformanceItem> services, String currency, Context context) {
        this.services = services;
        this.currency = currency;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(final ServiceEarningsAdapter.ServiceViewHolder holder, final int position) {

        // getColor must return text that Color.parseColor accepts, such as "#FF8800"; anything
        // else throws IllegalArgumentException during binding.
        holder.iconView.setColorFilter(Color.parseColor(services.get(position).getColor()));
        holder.titleView.setText(services.get(position).getServiceName() + " - " + services.get(position).getSubtitle());
        // Each getter's value is concatenated as it is, with no number formatting: a value of
        // 1250.5 with currency ABC reads "1250.5 (ABC)".
        holder.lkrValueView.setText(services.get(position).getLkrValue() + " (" + currency + ")");
        holder.baseEarningsView.setText(services.get(position).getBaseEarnings() + " (" + currency + ")");
        holder.additionalEarningsView.setText(services.get(position).getAdditionalEarnings() + " (" + currency + ")");


    }

    @Override
    public ServiceEarningsAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is fixed here rather than passed in, so this adapter always inflates the
        // service item layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_performance_service_item, parent, false);
        return new ServiceViewHolder(v);
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView, lkrValueView, baseEarningsView, additionalEarningsView;

        public ServiceViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.icon_iv);
            titleView = v.findViewById(R.id.title_tv);
            lkrValueView = v.findViewById(R.id.lkr_val_tv);
            baseEarningsView = v.findViewById(R.id.base_earnings_val_tv);
            additionalEarningsView = v.findViewById(R.id.additional_earnings_val_tv);
        }
    }

}
