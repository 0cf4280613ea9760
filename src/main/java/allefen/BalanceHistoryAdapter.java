/*
 * Shows balance-history entries in a RecyclerView, one row per BalanceHistoryItem in list order.
 * Each bind fills the title, a signed and coloured amount, the time followed by the sub text, and
 * the running balance. A date header appears only when the entry's day differs from the entry
 * above it, so the list must already be in time order for days to group. Timestamps are parsed
 * from ISO 8601 text and reformatted in the device's default locale and time zone, and any parse
 * failure becomes empty text rather than an error. The two colours are read once in the
 * constructor and reused on every bind.
 */
package allefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceHistoryAdapter extends RecyclerView.Adapter<BalanceHistoryAdapter.BalanceHistoryViewHolder> {

    private LayoutInflater inflater;
    private String currency;
    private List<BalanceHistoryItem> items;
    private Context context;
    /**
     * Resolved from resources once, so binding a row does no resource lookups.
     */
    private int greenColor, greyColor;

    public BalanceHistoryAdapter(Context ctx, List<BalanceHistoryItem> items, String currency){
        inflater = LayoutInflater.from(ctx);
        this.items = items;
        this.context = ctx;
        this.currency = currency;
        greenColor = ctx.getResources().getColor(R.color.finance_s_green);
        greyColor = ctx.getResources().getColor(R.color.finance_s_grey_3);
    }

    /**
     * A new SimpleDateFormat is built on each call because the class is not thread-safe. The
     * pattern needs milliseconds and a numeric offset such as +0530, and any other shape throws
     * ParseException.
     */
    private Date parseDate(String iso8601Date) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return df.parse(iso8601Date);
    }

    /**
     * Returns the day and full month name. Any input that fails to parse, including "" and null,
     * gives "".
     */
    private String formatDate(String iso8601Date){

        try{
            Date normalDate = parseDate(iso8601Date);

            DateFormat df = new SimpleDateFormat("dd MMMM");
            String date = df.format(normalDate);

            return date;
        }catch (Exception e){

            return "";

        }

    }

    private String formatTime(String iso8601Date){

        try{
            Date normalDate = parseDate(iso8601Date);

            DateFormat df = new SimpleDateFormat("HH:mm");
            String date = df.format(normalDate);

            return date;
        }catch (Exception e){

            return "";

        }

    }

    /**
     * Hides the header when both times format to the same day. Two entries on the same day at
     * different hours therefore share one header. The year is not part of the compared text.
     * Because failures give "", an unparseable current time after an unparseable previous one also
     * hides the header.
     */
    private void bindDate(String previousDate, String currentDate, TextView dateView){

        String prevFormattedDate = formatDate(previousDate);
        String currFormattedDate = formatDate(currentDate);

        if(currFormattedDate.equals(prevFormattedDate)){
            dateView.setVisibility(View.GONE);
        }else{
            dateView.setText(currFormattedDate);
            dateView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: "12.50" parses to 12.5, so the row reads "+ EUR 12.50" in green. "-3.00" is
     * negative, so substring(1) drops its minus sign and the row reads "- EUR 3.00" in grey. Zero
     * counts as positive. Text that is not a number is shown as it is, in grey.
     */
    private void bindAmount(String amount, boolean isDebit, TextView valueView){

        try{
            float amountValue = Float.parseFloat(amount);
            if(amountValue >= 0){
                valueView.setText("+ " + currency + " " + amount);
                valueView.setTextColor(greenColor);
            }else{
                valueView.setText("- " + currency + " " + amount.substring(1));
                valueView.setTextColor(greyColor);
            }
        }catch (Exception e){
            valueView.setText(amount);
            valueView.setTextColor(greyColor);
        }

    }

    public class BalanceHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, timeView, dateView, signedValueView, balanceView;

        BalanceHistoryViewHolder(View v) {
            super(v);

            titleView = 	v.findViewById(R.id.title_tv);
            timeView = 		v.findViewById(R.id.time_tv);
            signedValueView = v.findViewById(R.id.signed_val_tv);
            dateView = 	v.findViewById(R.id.date_tv);
            balanceView = 	v.findViewById(R.id.balance_val_tv);
        }
    }

    @Override
    public BalanceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fs_balance_history_item, parent, false);
        return new BalanceHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BalanceHistoryViewHolder holder, int position) {
        BalanceHistoryItem item = items.get(position);

        holder.titleView.setText(item.getText());
        bindAmount(item.getAmount(), item.isDebit(), holder.signedValueView);
        holder.timeView.setText(formatTime(item.getTime()));

        // The first row has no predecessor, so an empty previous time is passed. It never parses,
        // so the header shows for any parseable time.
        if(position == 0){
            bindDate("", item.getTime(), holder.dateView);
        }else{
            BalanceHistoryItem prevItem = items.get(position - 1);
            bindDate(prevItem.getTime(), item.getTime(), holder.dateView);
        }

        // Appended after setText on the time view, so the row reads like "14:05 - sub text".
        // Setting the time first also clears text left over from a recycled row.
        holder.timeView.append(" - " + item.getSubText());

        holder.balanceView.setText(currency + " " + item.getBalance());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
