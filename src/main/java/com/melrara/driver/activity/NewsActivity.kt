/*
 * Loads the driver's news items and shows them in an expandable list grouped by day. NewsService
 * is called with the driver_service_id from the session. On success, each item's date and time are
 * parsed, formatted as a weekday and full date, and labelled Today when that matches the current
 * day. listDataHeader keeps the group labels in order of first appearance, and listDataChild maps
 * each label to entries of the form message|time. TripHistoryAdapter reads those same two
 * collections to draw bold headers and rows, and tapping a row opens GCMDialogActivity with the
 * message.
 */
package com.melrara.driver.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.service.NewsService
import app.util.ToolbarStyler
import com.melrara.driver.byod.R
import session.SessionManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import callback.ApiCallback
import org.json.JSONArray
import org.json.JSONObject

class NewsActivity : BaseActivity() {

    /**
     * Group labels in the order they are first seen; each must also be a key of listDataChild,
     * since the adapter looks up children by label.
     */
    var listDataHeader: ArrayList<String> = ArrayList()
    var listDataChild: HashMap<String, ArrayList<String>> = HashMap()

    private var tripAdapter: TripHistoryAdapter? = null

    /**
     * Labels that already have a group, used to decide whether an item starts a new group or joins
     * an existing one.
     */
    private val seenDates = ArrayList<String>()
    private val amounts = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        //=========================== Toolbar =============================
        val toolbar = findViewById<Toolbar>(R.id.id_toolbar)
        toolbar!!.title = resources.getString(R.string.my_news)
        setSupportActionBar(toolbar)
        ToolbarStyler.styleToolbar(this, toolbar, ToolbarStyler.DEFAULT_STYLE)

        val newsService = NewsService(this)
        newsService.getNews(object : ApiCallback<JSONObject> {
            override fun onStart() {
            }

            override fun onComplete() {
            }

            override fun onSuccess(json: JSONObject) {

                try {

                    // Each element of data is read for message, date and time strings; a missing
                    // key throws a JSONException, which the outer catch logs, so the remaining
                    // items are skipped and no list is set up.
                    val jsonArray: JSONArray = json.getJSONArray("data")

                    for (i in 0 until jsonArray.length()) {
                        var driverStatus: String? = jsonArray.getJSONObject(i).getString("message")
                        Log.d("NEWS", "" + driverStatus)
                        var dateandTime: String = jsonArray.getJSONObject(i).getString("date");
                        dateandTime += " " + jsonArray.getJSONObject(i).getString("time");

                        // date and time are joined with one space and parsed with a 12-hour hour
                        // field, then re-formatted as weekday plus full date for grouping.
                        val simpleDate = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                        val sdf = SimpleDateFormat("EEEE, dd MMMM yyyy")
                        val mdate = try {
                            simpleDate.parse(dateandTime)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                        val formattedDate = sdf.format(mdate)
                        Log.i("formattedDate", formattedDate)
                        Log.i("dateTime_pass", dateandTime)
                        // Today's date in the same format, so comparing the two strings is the
                        // same-day test.
                        val todayAsString = sdf.format(Date())

                        // Entries from the current day share the label Today instead of their
                        // date, so all of today's items land in one group.
                        var groupLabel = if(todayAsString == formattedDate){
                            "Today"
                        }else{
                            formattedDate
                        }

                        if (!seenDates.contains(groupLabel)) {
                            if(todayAsString == formattedDate){
                                seenDates.add("Today")
                                listDataHeader.add("Today")
                                groupLabel="Today"
                            }else{
                                seenDates.add(formattedDate)
                                listDataHeader.add(formattedDate)
                            }

                            val list = ArrayList<String>()
                            // The time is the second whitespace-separated part of dateandTime; for
                            // example, message Hi with time 09:15:00 is stored as Hi|09:15:00.
                            list.add("" + driverStatus + "|" + dateandTime.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])

                            // listDataHeader[indexOf(groupLabel)] equals groupLabel, so the new list is
                            // keyed by the label itself.
                            listDataChild[listDataHeader[listDataHeader.indexOf(groupLabel)]] = list


                        } else {
                            if(todayAsString != formattedDate){
                                groupLabel=formattedDate
                            }

                            // The label has been seen, so its list already exists and the entry is
                            // appended in arrival order.
                            val list: ArrayList<String> = listDataChild[groupLabel]!!
                            list.add("" + driverStatus + "|" + dateandTime.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                            listDataChild[listDataHeader[listDataHeader.indexOf(groupLabel)]] = list
                        }


                    }

                    tripAdapter = TripHistoryAdapter(
                        this@NewsActivity,
                        listDataHeader,
                        listDataChild,
                        amounts
                    )
                    val empty = findViewById<View>(R.id.empty)
                    val tripListView = findViewById<View>(R.id.lv_history) as ExpandableListView
                    // The empty view is shown in place of the list when the adapter has no groups.
                    tripListView.emptyView = empty

                    tripAdapter = TripHistoryAdapter(
                        this@NewsActivity,
                        listDataHeader,
                        listDataChild,
                        amounts
                    )
                    tripListView!!.setAdapter(tripAdapter)
                    // The row text is split at | and only the message part is passed to the
                    // dialog; returning false reports the click as not consumed by this listener.
                    tripListView.setOnChildClickListener { expandableListView, view, i, i2, l ->
                        val message: String =
                            tripAdapter!!.getChild(i, i2) as String
                        val messageParts:Array<String> = message.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val intent = Intent(this@NewsActivity, GCMDialogActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("title", "News")
                        intent.putExtra("message", messageParts[0])
                        startActivity(intent)
                        false
                    }


                }catch (e:Exception){
                    Log.d("NEWS",""+e)
                }

            }

            // Errors and session expiry do nothing here, so the list is never set up and the
            // screen stays as inflated.
            override fun onError(message: String) {
            }

            override fun onSessionExpired() {
            }
        }, SessionManager.getValue("driver_service_id", this).toInt())

    }


    /**
     * Inner adapter that shares the activity's header list and child map by reference; it keys
     * children by label, so a header without a map entry would fail the !! lookups in getChild and
     * getChildrenCount.
     */
    inner class TripHistoryAdapter(
        private val context: Context,
        private val listDataHeader: ArrayList<String>,
        private val listDataChild: HashMap<String, ArrayList<String>>,
        private val amounts: List<String>
    ) : BaseExpandableListAdapter() {

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            var groupLabel = this.listDataHeader[groupPosition]
            return listDataChild[groupLabel]!![childPosition]

        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,

            convertView: View?,
            parent: ViewGroup
        ): View? {
            var convertView = convertView
            val date_time_msg = getChild(groupPosition, childPosition) as String
            val messageParts:Array<String> = date_time_msg.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val infoText: TextView
            val dateText: TextView
            val amountText: TextView

            // convertView is reused when the list recycles rows; a new row is inflated only when
            // none is supplied.
            if (convertView == null) {
                val infalInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.trip_history_listitem, null)
            }
            infoText = convertView!!.findViewById<View>(R.id.tv_travel_info) as TextView
            amountText = convertView.findViewById<View>(R.id.tv_travel_amount) as TextView
            dateText = convertView.findViewById<View>(R.id.tv_travel_date) as TextView
            // A row with no | part has no index 1, and the resulting error is only logged, leaving
            // the row's text as it was inflated or recycled.
            try {
                dateText.text = "Received at " + messageParts[1]
                // The amount field is hidden on every news row.
                amountText.visibility = View.GONE
                infoText.text = messageParts[0]

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return convertView
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return this.listDataChild[this.listDataHeader[groupPosition]]!!.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return this.listDataHeader[groupPosition]
        }

        override fun getGroupCount(): Int {
            return this.listDataHeader.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View? {
            var convertView = convertView
            val headerTitle = getGroup(groupPosition) as String
            val groupView = parent as ExpandableListView
            // Each group is expanded as it is drawn, so every day is shown open.
            groupView.expandGroup(groupPosition)

            if (convertView == null) {
                val infalInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = infalInflater.inflate(R.layout.trip_history_header, null)
            }

            val lblListHeader = convertView!!
                .findViewById<View>(R.id.tv_title) as TextView
            lblListHeader.setTypeface(null, Typeface.BOLD)
            lblListHeader.text = headerTitle

            return convertView
        }

        /**
         * Ids are plain positions, which shift when the data changes, so they are reported as
         * unstable.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Rows must be selectable for the child click listener set in onCreate to fire.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }
    }

    companion object {
        private const val PREF_KEY = "key"
    }
}
