/*
 * A RecyclerView adapter that shows trip summaries from a list the caller passes in and keeps
 * holding, without copying it. Each row is inflated from trip_scanner_layout, and its holder looks
 * up its child views once, when it is created. addItem changes that same list and then notifies
 * the adapter, so the list and the rows shown stay in step only if changes go through it.
 */
package app.tallelia

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.melrara.driver.byod.R
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse

class TalleLiaAdapter2(
    private val context: Context,
    private val activity: Activity,
    private val trips: ArrayList<TripDetailsSummaryResponse>
) : RecyclerView.Adapter<TalleLiaAdapter2.TalleLiaViewHolder>() {
    /**
     * Built once from the context and reused for every holder the adapter creates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        Log.i("ScannerExpiry", "size imp " + trips.size)
    }

    override fun getItemCount(): Int {
        // Reads the shared list directly, but RecyclerView redraws only after a notify call.
        return trips.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalleLiaViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.trip_scanner_layout, parent, false)
        return TalleLiaViewHolder(view)
    }


    /**
     * position indexes straight into trips, so it must be between 0 and trips.size minus 1.
     */
    override fun onBindViewHolder(holder: TalleLiaViewHolder, position: Int) {
        val trip = trips[position];
    }

    fun addItem(trip: TripDetailsSummaryResponse, position: Int) {
        Log.i("ScannerExpiry", "addItem " + trip.tripId)
        Log.i("ScannerExpiry", "about to add to $position")
        // position must be between 0 and trips.size; with 3 trips, 3 appends and 4 throws
        // IndexOutOfBoundsException. Inserting before the notify call means the item count already
        // includes the new row.
        trips.add(position, trip)
        Log.i("ScannerExpiry", "adding item " + trip.tripId)
        // Scans from the front and logs both ids at each step until the first equal tripId, so
        // with duplicate ids an earlier trip matches.
        val index = trips.indexOfFirst {
            Log.i("ScannerExpiry", "it.tripId " + it.tripId)
            Log.i("ScannerExpiry", "trip.tripId " + trip.tripId)
            it.tripId == trip.tripId
        }

        // Reports the position used in add.
        notifyItemInserted(position)
    }


    inner class TalleLiaViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * A layout missing any of these ids yields null, and assigning null to a non-null property
         * throws when the holder is built.
         */
        private var timeDurationView: TextView = itemView.findViewById(R.id.tvTimeDuration)
        private var viewersCountView: TextView = itemView.findViewById(R.id.tvViewersCount)
        private var pickUpDistanceView: TextView = itemView.findViewById(R.id.tvPickUpDistance)
        private var dropAddressView: TextView = itemView.findViewById(R.id.tvDropAddress)
        private var acceptButton: CardView = itemView.findViewById(R.id.cvTripAcceptButton)
        private var serviceTypeIcon: ImageView = itemView.findViewById(R.id.ivServiceTypeIcon)
        private var heatCurrentView: TextView = itemView.findViewById(R.id.txt_cur_heat)
        private var heatAmountView: TextView = itemView.findViewById(R.id.txt_amount_heat)
        private var boostCurrentView: TextView = itemView.findViewById(R.id.txt_cur_boost)
        private var boostAmountView: TextView = itemView.findViewById(R.id.txt_amount_boost)
        private var heatPartLayout: LinearLayout = itemView.findViewById(R.id.lay_heat_part)
        private var boostPartLayout: LinearLayout = itemView.findViewById(R.id.lay_boost_part)
        private var acceptingStuffLayout: LinearLayout = itemView.findViewById(R.id.lay_accepting_stuff)
        private var cardShade: CardView = itemView.findViewById(R.id.card_shade)
        private var alreadyAcceptedView: TextView = itemView.findViewById(R.id.txt_already_accepted)
        private val upAndDownLayout: LinearLayout = itemView.findViewById(R.id.lay_up_and_down)
        private val upDownView: TextView = itemView.findViewById(R.id.txt_up_down)
        private val multiStopLayout: LinearLayout = itemView.findViewById(R.id.lay_multi_stop)
        private val multiStopView: TextView = itemView.findViewById(R.id.txt_multistop)
    }
}
