/*
 * Shows each bid increment as a card displaying the currency and "+amount". A click passes the
 * amount and the 1-based card position to the listener set through setListener. It then blocks
 * further clicks for 2000 ms, using a handler on the main looper. One clickEnabled flag serves
 * every card, so a click on any card locks all of them.
 */
package app.trip.bidding

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.BidIncrement
import com.melrara.driver.byod.R

class TripBiddingOptionsAdapter(
    private val activity: Activity,
    private val bidLimit: Int,
    private val bidIncrements: List<BidIncrement>,
    private val currency: String
) :
    RecyclerView.Adapter<TripBiddingOptionsAdapter.BiddingViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private var listener: OnBidSelectedListener? = null
    /**
     * This flag is shared by all rows, not kept per card.
     */
    private var clickEnabled: Boolean = true

    interface OnBidSelectedListener {
        fun onBidSelected(bidAmount: Float?, activeConditionType: Int)
    }

    inner class BiddingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val currencyView: TextView = itemView.findViewById(R.id.tvTripBiddingCurrency)
        val amountView: TextView = itemView.findViewById(R.id.tvTripBiddingAmount)
        val cardView: CardView = itemView.findViewById(R.id.cvTripBiddingValues)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BiddingViewHolder {
        val view: View = inflater.inflate(R.layout.bidding_options_layout, parent, false)
        return BiddingViewHolder(view)
    }

    override fun onBindViewHolder(holder: BiddingViewHolder, position: Int) {
        val bidIncrement: BidIncrement = bidIncrements.get(position)
        holder.currencyView.text = currency
        holder.amountView.text = "+" + bidIncrement.amount
        holder.cardView.setOnClickListener { v: View? ->
            Log.d("TripBiddingOptionsAdap","onBindViewHolder bidIncrements "+bidIncrement.amount+" "+clickEnabled)
            // Ignore further clicks for two seconds after a bid is selected
            if (clickEnabled) {
                clickEnabled = false
                // The first card reports 1 as activeConditionType. The position is the one
                // captured when the card was bound. If no listener is set, the click still starts
                // the lockout.
                listener?.onBidSelected(
                    bidIncrement.amount,
                    position + 1
                )
                // The reset runs two seconds later, whatever the listener does.
                handler.postDelayed({ clickEnabled=true}, 2000)
            }
        }
    }

    override fun getItemCount(): Int {
        return bidIncrements.size
    }

    /**
     * Posting to the main looper runs the reset on the UI thread, the same thread that reads the
     * flag in click handlers.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun setListener(listener: OnBidSelectedListener?) {
        this.listener = listener
    }
}
