/*
 * Lists transactions in a RecyclerView and shows a date header only on the first row of each run
 * of equal dates. The list should therefore arrive ordered by date, so that each date appears
 * once.
 */
package app.driver.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.TransactionInfo
import com.melrara.driver.byod.R

class TransactionHistoryAdapter(
    private val context: Context,
    private val transactionDetails: ArrayList<TransactionInfo>,
): RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class TransactionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        val timeView = itemView.findViewById<TextView>(R.id.tv_time)
        val amountView = itemView.findViewById<TextView>(R.id.tv_amount)
        val dateView = itemView.findViewById<TextView>(R.id.tv_date)
        val transactionIdView = itemView.findViewById<TextView>(R.id.tv_transactionID)

    }
    override fun getItemCount(): Int {
        return transactionDetails.size
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val item = transactionDetails[position]
        // Title and amount share one text view, with the amount fixed to two decimals in the
        // default locale; for example, title "Paid" and 1234.5 give "Paid 1234.50".
        holder.amountView.text = item.title.plus(" ").plus(String.format("%.2f", item.amount))
        holder.timeView.text = item.time
        // Each row compares its date with the previous row's date, so dates A, A, B show headers
        // on rows 0 and 2 only. The first row has no predecessor, so it is compared with a blank
        // value instead.
        if(position == 0) {
            val transactionDate = transactionDetails[position].date
            bindDateHeader("", transactionDate, holder.dateView)
        } else {
            val transactionDate = transactionDetails[position - 1].date
            bindDateHeader(transactionDate, item.date, holder.dateView)
        }
        holder.transactionIdView.text = item.transactionId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = inflater.inflate(R.layout.casa_transaction_history_item, parent, false)
        return TransactionViewHolder(view)
    }


    /**
     * Equal dates hide the header with GONE, which also removes its space. Otherwise the text is
     * set and the header made visible again, because a recycled holder may still carry a hidden
     * header.
     */
    private fun bindDateHeader(previousDate: String, currentDate: String, dateView: TextView) {
        if (currentDate == previousDate) {
            dateView.visibility = View.GONE
        } else {
            dateView.text = currentDate
            dateView.visibility = View.VISIBLE
        }
    }

}
