package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.R;

import java.util.Locale;

import app.driver.adapter.ServiceEarningsAdapter;
import app.items.PaymentMethodEarning;
import app.model.EarningsDetailsModel;
import app.service.PerformanceDomain;
import callback.ApiCallback;
import session.SessionManager;

/**
 * The three pages of the earnings details screen: today, the last 7 days and this month. Each
 * shows the total, the earnings per time of day, per service and per payment method, loaded the
 * first time the page is shown.
 */
public class MyPerformanceEarningsAdapter extends RecyclerView.Adapter<MyPerformanceEarningsAdapter.PageViewHolder> {

    private final Activity activity;
    private final EarningsDetailsModel[] details = new EarningsDetailsModel[MyPerformanceAdapter.PERIODS.length];
    private final boolean[] requested = new boolean[MyPerformanceAdapter.PERIODS.length];

    public MyPerformanceEarningsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return MyPerformanceAdapter.PERIODS.length;
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.performance_earnings_page, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        if (!requested[position]) {
            requested[position] = true;
            load(position);
        }
        EarningsDetailsModel model = details[position];
        if (model == null) {
            holder.totalText.setText("");
            holder.timeRangesLayout.removeAllViews();
            holder.servicesRecycler.setAdapter(null);
            holder.paymentsLayout.removeAllViews();
            return;
        }
        String currency = model.getCurrencyCode();
        holder.totalText.setText(activity.getString(R.string.performance_total, currency + " " + model.getTotalEarnings()));

        holder.timeRangesLayout.removeAllViews();
        String[] ranges = model.getTimeRanges();
        float[] amounts = model.getEarnings();
        for (int i = 0; ranges != null && amounts != null && i < ranges.length && i < amounts.length; i++) {
            holder.timeRangesLayout.addView(row(ranges[i], String.format(Locale.US, "%s %.2f", currency, amounts[i])));
        }

        holder.servicesRecycler.setLayoutManager(new LinearLayoutManager(activity));
        holder.servicesRecycler.setAdapter(new ServiceEarningsAdapter(model.getServiceItems(), currency, activity));

        holder.paymentsLayout.removeAllViews();
        if (model.getPaymentItems() != null) {
            for (PaymentMethodEarning payment : model.getPaymentItems()) {
                holder.paymentsLayout.addView(row(payment.getPaymentType() + " (" + payment.getTripCount() + ")",
                        currency + " " + payment.getAmount()));
            }
        }
    }

    private View row(String label, String value) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView valueView = new TextView(activity);
        valueView.setText(value);
        row.addView(valueView);
        return row;
    }

    private void load(final int position) {
        String id = SessionManager.getDriverId(activity);
        int driverId = id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
        new PerformanceDomain(activity).getEarningsDetails(new ApiCallback<EarningsDetailsModel>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(EarningsDetailsModel data) {
                details[position] = data;
                if (!activity.isDestroyed()) {
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onError(String error) {
                requested[position] = false;
                if (!activity.isDestroyed()) {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            }
        }, driverId, MyPerformanceAdapter.PERIODS[position]);
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView totalText;
        final LinearLayout timeRangesLayout;
        final RecyclerView servicesRecycler;
        final LinearLayout paymentsLayout;

        PageViewHolder(View view) {
            super(view);
            totalText = view.findViewById(R.id.perf_total_tv);
            timeRangesLayout = view.findViewById(R.id.perf_time_ranges_lay);
            servicesRecycler = view.findViewById(R.id.perf_services_rv);
            paymentsLayout = view.findViewById(R.id.perf_payments_lay);
        }
    }
}
