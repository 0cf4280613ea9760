/*
 * Shows job board entries in a RecyclerView as date headers and booking rows, told apart by the
 * number each ListItem's getType returns. onCreateViewHolder inflates a layout per type and
 * onBindViewHolder fills it. A booking row's click copies the booking into a JobboardDetails, logs
 * a selection event and opens the trip details screen with it. Booking rows also load a vehicle
 * image whose URL is looked up in the shared AppState service icon groups.
 */
package app.jobboard.list;

import analytics.AnalyticsTracker;
import app.util.AppState;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.jobboard.JobBoardTripDetailsActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.model.JobboardDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy; rows read it when they are bound.
     */
    List<ListItem> items;
    /**
     * Replaced by a new tracker on every booking row click.
     */
    private AnalyticsTracker analytics;

    public JobBoardAdapter(Context context, List<ListItem> items) {
        this.items = new ArrayList<>();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means header and 1 means booking, as HeaderItem and BookingItem return; the same
        // numbers pick layouts in onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type comes from getItemViewType at creation, so the casts below hold while
        // each item's getType matches its class.
        switch (holder.getItemViewType()) {
            case 0:
                HeaderItem header = (HeaderItem) items.get(position);
                ((HeaderViewHolder) holder).dateText.setText(header.getText());
                break;
            case 1:
                ListItem item = items.get(position);
                final BookingItem bookingItem = (BookingItem) item;
                BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
                bodyViewHolder.pickupText.setText("Pickup: " + bookingItem.getBooking().getPickup().getAddress());
                bodyViewHolder.dropText.setText("Drop: " + bookingItem.getBooking().getDrop().getAddress());
                // A new listener per bind captures this row's booking, so a recycled holder opens
                // the booking it was last bound to.
                bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JobboardDetails jbd = new JobboardDetails();
                        // String concatenation turns the trip id into text. On the notes line, a
                        // null note becomes empty text.
                        jbd.setTrip_id("" + bookingItem.getBooking().getTripId());
                        jbd.setTrip_date(bookingItem.getBooking().getPickupTime());
                        jbd.setPickpup_address(bookingItem.getBooking().getPickup().getAddress());
                        jbd.setPickpup_lat(bookingItem.getBooking().getPickup().getLat());
                        jbd.setPickpup_lng(bookingItem.getBooking().getPickup().getLng());
                        jbd.setDrop_address(bookingItem.getBooking().getDrop().getAddress());
                        jbd.setDrop_lat(bookingItem.getBooking().getDrop().getLat());
                        jbd.setDrop_lng(bookingItem.getBooking().getDrop().getLng());
                        jbd.setNote(bookingItem.getBooking().getNotes() != null ? bookingItem.getBooking().getNotes() + "" : "");
                        jbd.setService_id(bookingItem.getBooking().getServiceId());
                        jbd.setFareInfo(bookingItem.getBooking().getFareInfo());
                        jbd.setRides(bookingItem.getBooking().isRides());
                        jbd.setDropList(bookingItem.getBooking().getDropArrayList());
                        jbd.setServiceGroup(bookingItem.getBooking().getServiceGroup());
                        jbd.setRental(bookingItem.getBooking().getRental());

                        // Package name, type, minimum distance and fare are copied only for rental
                        // bookings; other jobs leave them unset.
                        if (jbd.isRental()) {
                            jbd.setPackageName(bookingItem.getBooking().getPackageName());
                            jbd.setPackageType(bookingItem.getBooking().getPackageType());
                            jbd.setMinDistance(bookingItem.getBooking().getMinDistance());
                            jbd.setPackageFare(bookingItem.getBooking().getPackageFare());
                        }

                        // The event tags rides as Ride and every other job, rental or not, as
                        // Rental.
                        if(jbd.isRides()) {

                            analytics = new AnalyticsTracker(context);
                            HashMap<String, Object> eventObject = new HashMap();
                            eventObject.put("job type", "Ride");
                            analytics.trackEventWithData("JOB_SELECTION", eventObject);
                        } else {

                            analytics = new AnalyticsTracker(context);
                            HashMap<String, Object> eventObject = new HashMap();
                            eventObject.put("job type", "Rental");
                            analytics.trackEventWithData("JOB_SELECTION", eventObject);
                        }
                        Intent jobBoardTripDetailsActivity = new Intent(context, JobBoardTripDetailsActivity.class);
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        jobBoardTripDetailsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        jobBoardTripDetailsActivity.putExtra("JOB_BOARD_DETAILS", jbd);
                        context.startActivity(jobBoardTripDetailsActivity);
                    }
                });

                // Without loaded service icons no image request is made for the row.
                if (AppState.serviceIcons != null) {

                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.centerCrop();

                    String imgUrl = "";

                    String s = bookingItem.getBooking().getServiceGroup();

                    // Scans every group without stopping, so if several names match, the last
                    // one's URL wins; with no match imgUrl stays empty.
                    for (ServiceIconsModel.ServiceGroup m : AppState.serviceIcons.getServiceGroups()) {

                        // Rental bookings are looked up under RNTL whatever their service group;
                        // the check repeats each pass but gives the same name.
                        if(bookingItem.getBooking().getRental()) {
                            s = "RNTL";
                        }

                        if (m.getName().equals(s)) {
                            imgUrl = m.getImageUrl();
                            Log.d("RDRD","URL : "+imgUrl);
                        }
                    }

                    // centerCrop scales the image to fill the ImageView and trims what overflows.
                    Glide.with(context).load(imgUrl).apply(options).into(bodyViewHolder.vehicleImage);

                } else {
                    Log.d("RDRD","IMG URL NULL");
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;

        // Only types 0 and 1 are inflated; for any other viewType vh stays null.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.jobboard_list_item_header, parent, false);
                vh = new HeaderViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.jobboard_list_item_body, parent, false);
                vh = new BodyViewHolder(v);
                break;
        }
        return vh;
    }

    /**
     * Finds the date text once when a header row is inflated.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        protected TextView dateText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.jobboard_date_txt);
        }
    }

    /**
     * Finds the pickup, drop and vehicle image views once per inflated booking row.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {

        protected TextView pickupText, dropText;
        protected ImageView vehicleImage;

        public BodyViewHolder(View itemView) {
            super(itemView);
            pickupText = itemView.findViewById(R.id.jobboard_pickup_address_txt);
            dropText = itemView.findViewById(R.id.jobboard_drop_address_txt);
            vehicleImage = itemView.findViewById(R.id.jobboard_vehicle_model_img);
        }
    }
}
