/*
 * Lists TransactionNew entries with an icon, title, signed and coloured amount, and time,
 * optionally grouped under day headers, and opens a detail screen on tap. Binding parses each
 * entry's time for the time column. When headers are on, it parses the time again alongside the
 * previous entry's time to decide whether a header shows, so grouping relies on the list being in
 * time order. Icons load asynchronously through Glide into the recycled ImageView. Trip or
 * delivery entries with a positive trip id open the trip detail screen; every other entry opens a
 * generic detail screen along with the currency code.
 */
package allefen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.new_finance_summary.FinanceGenericDetailActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private LayoutInflater inflater;
    private String currency;
    private List<TransactionNew> transactions;
    private Context context;
    /**
     * Fixed at construction. When true, onBindViewHolder decides per row whether a day header
     * shows; callers read it back through isShowDates.
     */
    private boolean showDates;
    private int greenColor, greyColor;

    public TransactionAdapter(Context ctx, List<TransactionNew> transactions, String currency, boolean showDates){
        inflater = LayoutInflater.from(ctx);
        this.transactions = transactions;
        this.context = ctx;
        this.currency = currency;
        greenColor = ctx.getResources().getColor(R.color.finance_s_green);
        greyColor = ctx.getResources().getColor(R.color.finance_s_grey_3);
        this.showDates = showDates;
    }


    /**
     * A fresh formatter is built per call because SimpleDateFormat is not thread-safe. Input needs
     * milliseconds and a numeric offset such as +0530, otherwise ParseException is thrown.
     */
    private Date parseDate(String iso8601Date) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return df.parse(iso8601Date);
    }

    /**
     * Returns day and full month name in the default locale, or "" when parsing fails for any
     * reason, including null input.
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
     * Entries whose times format to the same day show no header. Because failures give "", two
     * unparseable times in a row also hide it.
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
     * Example: "7.25" gives "+ EUR 7.25" in green, and "-7.25" gives "- EUR 7.25" in grey after
     * substring(1) removes the minus sign. Non-numeric text is shown unchanged in grey.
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

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, timeView, dateView, valueView;
        ImageView iconView;
        ConstraintLayout itemLayout;
        LinearLayout holderLayout;
        TransactionViewHolder(View v) {
            super(v);

            iconView = 	v.findViewById(R.id.icon_iv);
            titleView = 	v.findViewById(R.id.title_tv);
            timeView = 		v.findViewById(R.id.time_tv);
            valueView = 	v.findViewById(R.id.value_tv);
            dateView = 	v.findViewById(R.id.date_tv);
            itemLayout = 	v.findViewById(R.id.item_lay);
            holderLayout = 	v.findViewById(R.id.holder_lay);
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fs_transaction_item, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionNew transaction = transactions.get(position);

        // Glide ties the load to context and cancels any earlier request on this recycled
        // ImageView, so a late image for a previous row does not land here.
        com.bumptech.glide.Glide.with(context).load(transaction.getIcon()).into(holder.iconView);
        holder.titleView.setText(transaction.getText());
        bindAmount(transaction.getAmount(), transaction.isDebit(), holder.valueView);
        holder.timeView.setText(formatTime(transaction.getTime()));
        if(showDates) {
            // Position 0 compares against an empty previous time, which never parses, so the first
            // parseable entry always gets a header.
            if (position == 0) {
                bindDate("", transaction.getTime(), holder.dateView);
            } else {
                TransactionNew prevTransaction = transactions.get(position - 1);
                bindDate(prevTransaction.getTime(), transaction.getTime(), holder.dateView);
            }
        }

        // A new listener replaces the one left from the row this holder showed before. It captures
        // this bind's transaction, so a tap opens the entry currently shown.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag must not be null. Example: tag "trip" with trip id 42 opens trip detail
                // with "trip_id" 42, while tag "trip" with trip id 0 falls through to the generic
                // screen.
                if((transaction.getTag().equals("trip") || transaction.getTag().equals("delivery")) && transaction.getTripId() > 0){

                    Intent tripDetailIntent = new Intent(context, FinanceTripHistoryDetailActivity.class);
                    tripDetailIntent.putExtra("trip_id", transaction.getTripId());
                    context.startActivity(tripDetailIntent);

                }else{
                    Intent genericTransDetailIntent = new Intent(context, FinanceGenericDetailActivity.class);
                    genericTransDetailIntent.putExtra("currency_code", currency);
                    // The whole transaction travels as an extra, so TransactionNew has to be
                    // Serializable or Parcelable for this putExtra call to compile.
                    genericTransDetailIntent.putExtra("transaction", transaction);
                    context.startActivity(genericTransDetailIntent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Lets callers check whether this adapter was built with day headers.
     */
    public boolean isShowDates(){
        return showDates;
    }
}
