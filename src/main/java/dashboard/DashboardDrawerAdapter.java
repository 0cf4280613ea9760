/*
 * Builds the cards of a dashboard drawer list, where each position's view type is one integer from
 * the itemTypes array. The constructor can replace the default order of five types with a JSON
 * integer array stored in the session under "bottom_drawer_content_order". onCreateViewHolder
 * inflates one layout per type, and onBindViewHolder fills it from adapter fields and session
 * strings. The setter methods store new data, replace the activity reference and call
 * notifyDataSetChanged so every card binds again. A card whose data is absent is hidden with
 * View.GONE instead of being removed, so getItemCount never changes after construction.
 */
package dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import incentive.IncentiveBannerData;
import boost.BoostAdapter;

import com.melrara.driver.activity.DashBoardActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.byod.R;
import com.melrara.driver.repository.api.response.BlockInfoResponse;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;

import analytics.AnalyticsTracker;

import route.RideInfo;
import dialogs.BlockReasonDialog;
import com.google.gson.Gson;
import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds several view types in one list, and any type may appear more than once because positions
 * map straight onto itemTypes entries. The holder classes at the end are inner classes, so their
 * instances hold a reference to this adapter.
 */
public class DashboardDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to read session values, start activities and show dialogs during binding and in click
     * listeners. Each setter replaces it with the activity passed in.
     */
    private DashBoardActivity activity;
    private Context context;
    // View types: 0 block, 1 directional hire, 2 what's new, 3 incentive, 4 boost, 5 link bank label
    public int[] itemTypes = {0, 1, 2, 3, 4};
    /**
     * Only the first schedule entry is read, from its ongoing and later lists. While this is null,
     * the boost list stays hidden.
     */
    public CurrentBoostScheduleResponse boostSchedule;
    /**
     * Set through setDirectionalActive and also copied into default shared preferences each time
     * the directional card binds.
     */
    public boolean directionalActive = false;
    /**
     * Only its first incentive and first title are shown. Null hides the incentive card.
     */
    public IncentiveBannerData incentiveData;
    /**
     * Its four bank fields decide whether the link-bank card is shown. Null hides that card.
     */
    public ProfileResponse profileResponse;
    /**
     * Start empty; an empty url leaves the What's New card without text or a click listener.
     */
    private String title = "", url = "";
    /**
     * Loaded once from assets in the constructor and reused on every bind.
     */
    private Typeface lightTypeface, boldTypeface, semiBoldTypeface;
    private AnalyticsTracker eventLogger;
    private AnalyticsTracker analyticsTracker;
    /**
     * Static, so every adapter instance shares this value. setBlockInfo writes it, while the block
     * card itself reads its data from session strings.
     */
    public static BlockInfoResponse blockInfo;
    /**
     * Kept so a second tap on "more" dismisses the dialog already open before a new one is created
     * and shown.
     */
    public BlockReasonDialog blockDialog;

    /**
     * Reads the stored card order, loads the three fonts and creates the trackers. It needs an
     * activity that SessionManager can read from.
     */
    public DashboardDrawerAdapter(DashBoardActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        // An empty stored string keeps the default order. Otherwise the string is parsed as a JSON
        // array of ints; for example "[2,0,4]" gives three cards in the order what's new, block,
        // boost.
        if (!SessionManager.getString("bottom_drawer_content_order", activity).equals("")) {
            try {
                JSONArray inputJson = new JSONArray(SessionManager.getString("bottom_drawer_content_order", activity));
                if (inputJson.length() > 0) {
                    // The parsed values go into a new array, and itemTypes is replaced only after
                    // the whole loop succeeds. If any element is not an integer, the exception is
                    // swallowed and the previous order stays in place.
                    int[] order = new int[inputJson.length()];
                    for (int index = 0; index < inputJson.length(); index++) {
                        order[index] = inputJson.getInt(index);
                    }
                    // An empty JSON array "[]" never reaches this assignment, so the drawer never
                    // ends up with zero cards from the stored value.
                    itemTypes = order;
                }
                Log.i("DASHSHOWHIDE", "" + Arrays.toString(itemTypes));
            } catch (Exception ex) {

            }
        }
        this.lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansLight.ttf");
        this.boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
        this.semiBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-SemiBold.ttf");

        // Two separate tracker instances: eventLogger serves the incentive "see more" click and
        // analyticsTracker serves the directional dialog.
        eventLogger = new AnalyticsTracker(activity);
        analyticsTracker = new AnalyticsTracker(activity);
    }

    /**
     * One card per array entry, duplicates included; hidden cards still count.
     */
    @Override
    public int getItemCount() {
        return itemTypes.length;
    }

    /**
     * Returns the stored integer as it stands. An unknown value such as 7 gets a WhatsNewHolder
     * from the default branch of onCreateViewHolder, and onBindViewHolder then falls into its
     * default branch and binds nothing.
     */
    @Override
    public int getItemViewType(int position) {
        return itemTypes[position];
    }

    /**
     * Stores the block data, updates the activity reference and rebinds every card.
     */
    public void setBlockInfo(DashBoardActivity activity, BlockInfoResponse data) {
        this.blockInfo = data;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Stores the boost schedule, updates the activity reference and rebinds every card, so the
     * boost list is rebuilt from index 0 of the schedule.
     */
    public void setBoostSchedule(DashBoardActivity activity, CurrentBoostScheduleResponse data) {
        this.boostSchedule = data;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Switches on the holder's own view type, which equals itemTypes at that position. Each cast
     * therefore matches the class that onCreateViewHolder made for the same number.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: // block
                BlockHolder h = (BlockHolder) holder;
                // Boolean.parseBoolean is true only for "true" in any letter case. An empty or
                // missing value counts as not blocked and hides the card.
                boolean driverBlocked = Boolean.parseBoolean(SessionManager.getString("driver_block", activity));
                String driverBlockReason = SessionManager.getString("driver_block_reason", activity);
                Log.i("DEVTAG", "" + driverBlockReason);
                Log.d("RDGO_block_check", "boolean " + driverBlocked);
                if (driverBlocked) {
                    Log.d("RDGO_block_check", "state : driver is blocked : " + driverBlockReason);
                    h.layout.setVisibility(View.VISIBLE);
                    // The detailed message, card colour and "more" link are filled only when both
                    // "new_block" and "new_block_json" are non-empty. Otherwise the card is
                    // visible with whatever text its layout or an earlier bind left.
                    if (!SessionManager.getString("new_block", activity).equals("") &&
                            !SessionManager.getString("new_block_json", activity).equals("")) {
                        String blockData = SessionManager.getString("new_block_json", activity);
                        // Deserialises the stored JSON into the same response type that the dialog
                        // receives on tap.
                        BlockInfoResponse response = new Gson().fromJson(blockData, BlockInfoResponse.class);
                        Log.d("BLOCK_STATE", "Block Reason " + response.toString());
                        h.detailsText.setTypeface(lightTypeface);
                        h.detailsText.setText(response.getMessage());
                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and
                        // throws IllegalArgumentException for other strings. An empty code keeps
                        // the card's existing background.
                        if (!response.getColorCode().equals("")) {
                            h.reasonCard.setCardBackgroundColor(Color.parseColor(response.getColorCode()));
                        }

                        h.moreText.setTypeface(lightTypeface);
                        // The listener captures the response parsed in this bind, so a tap shows
                        // the message as it stood when the card last bound.
                        h.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (blockDialog != null) {
                                    blockDialog.dismiss();
                                }
                                blockDialog = new BlockReasonDialog(response);
                                blockDialog.show(activity.getSupportFragmentManager(), blockDialog.getTag());
                            }
                        });
                    }

                    // Only when driver_status_code is exactly "PD" is the title replaced with the
                    // permanent suspension string. The break here leaves the whole switch, with
                    // the same effect as the break below.
                    if (SessionManager.getString("driver_status_code", activity).equals("PD")) {
                        h.titleText.setTypeface(lightTypeface);
                        h.titleText.setText("" + this.context.getResources().getString(R.string.new_dash_permanent_suspend));
                        break;
                    }
                } else {
                    // Hides the card but keeps its position in the list.
                    h.layout.setVisibility(View.GONE);
                }

                break;

            case 1: // directional hire
                DirectionalHolder dH = (DirectionalHolder) holder;
                // Every bind of the directional card also asks the activity to refresh its
                // greeting.
                activity.updateGreeting();
                // commit() writes synchronously on the binding thread, storing the current flag
                // under "directional_active".
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putBoolean("directional_active", directionalActive)
                        .commit();

                // The tap opens a three-button confirm dialog whose labels come from string
                // resources. The result is handled by button id below.
                dH.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.showConfirmDialog(
                                context.getResources().getString(R.string.change_or_disable_d_hire),
                                context.getResources().getString(R.string.change),
                                context.getResources().getString(R.string.disable),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The positive button tracks an event and opens
                                        // DHireHomeActivity. The neutral button does nothing. The
                                        // negative button tracks the disable event and calls
                                        // activity.logout().
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                analyticsTracker.trackEvent("DASH_DIRECTIONAL_HIRE");
                                                activity.startActivity(new Intent(activity.getApplicationContext(), DHireHomeActivity.class));
                                                break;
                                            case DialogInterface.BUTTON_NEUTRAL:
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                analyticsTracker.trackEvent("DIRECTIONAL_HIRE_DISABLED");
                                                activity.logout();
                                                break;
                                        }
                                    }
                                }
                        );
                    }
                });

                dH.titleText.setTypeface(lightTypeface);
                dH.addressText.setTypeface(lightTypeface);
                dH.towardsText.setTypeface(lightTypeface);

                // When the mode is active, the address comes from the session value
                // "Directional_Destination" at bind time.
                if (directionalActive) {
                    String destination = SessionManager.getString("Directional_Destination", activity);

                    dH.addressText.setText(destination);
                    dH.layout.setVisibility(View.VISIBLE);
                } else {
                    // When the mode is inactive, the card is hidden and the stored destination is
                    // cleared. A later active bind then shows an empty address until another part
                    // of the app stores a new one.
                    dH.layout.setVisibility(View.GONE);
                    dH.addressText.setText("");
                    SessionManager.putString("Directional_Destination", "", activity);
                }

                break;

            case 2: // what's new
                WhatsNewHolder wH = (WhatsNewHolder) holder;

                // Only a non-empty url fills the card. The notice title goes into detailsText,
                // while titleText only gets its typeface here.
                if (!url.equals("")) {
                    wH.titleText.setTypeface(semiBoldTypeface);
                    wH.detailsText.setTypeface(lightTypeface);
                    wH.moreText.setTypeface(lightTypeface);
                    wH.layout.setVisibility(View.VISIBLE);
                    wH.detailsText.setText(title);

                    // The listener reads the url field when clicked, not when bound. A later
                    // setNoticeboard call therefore changes where an already bound card leads;
                    // "time" is always sent as an empty extra.
                    wH.moreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(activity, NoticeboardWebview.class);
                            i.putExtra("url", url);
                            i.putExtra("time", "");
                            activity.startActivity(i);
                        }
                    });


                }
                break;

            case 4: // boost
                BoostHolder b = (BoostHolder) holder;
                // Hidden first so that a reused holder does not keep showing an older list when
                // the new schedule is empty or fails to read.
                b.boostList.setVisibility(View.GONE);

                // Needs a schedule with at least one entry. Only index 0 is used.
                if (boostSchedule != null && boostSchedule.getSchedule().size() > 0) {

                    // Any exception in this block is swallowed. If it is thrown before the list is
                    // made visible, the boost list stays GONE.
                    try {
                        Log.i("DASHBOOST ong", "" + boostSchedule.getSchedule().get(0).getOnGoing().size());
                        Log.i("DASHBOOST later", "" + boostSchedule.getSchedule().get(0).getLater().size());

                        // Ongoing boosts come before later ones; for example 2 ongoing and 3 later
                        // give 5 cards, with the ongoing two first.
                        List<Boost> boostList = new ArrayList<>();
                        if (boostSchedule.getSchedule().get(0).getOnGoing().size() > 0) {
                            boostList.addAll(boostSchedule.getSchedule().get(0).getOnGoing());
                        }
                        if (boostSchedule.getSchedule().get(0).getLater().size() > 0) {
                            boostList.addAll(boostSchedule.getSchedule().get(0).getLater());
                        }
                        if (boostList.size() > 0) {
                            b.boostList.setVisibility(View.VISIBLE);
                            // Builds a new horizontal layout manager and BoostAdapter on every
                            // bind, replacing the previous ones.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                            b.boostList.setLayoutManager(layoutManager);
                            BoostAdapter boostAdapter = new BoostAdapter(activity, boostList);
                            b.boostList.setAdapter(boostAdapter);
                        }
                    } catch (Exception ex) {

                    }

                }
                break;

            case 3: // incentive
                IncentiveHolder i = (IncentiveHolder) holder;
                // The card is hidden when the data is null or has no incentives, so both else
                // branches below set it to GONE.
                if (incentiveData != null) {
                    if (incentiveData.getIncentives().size() > 0) {
                        // Only the first incentive is shown. The first title is used only if the
                        // titles list is non-empty, otherwise titleText keeps its previous text.
                        RideInfo rideInfo = incentiveData.getIncentives().get(0);
                        i.layout.setVisibility(View.VISIBLE);

                        i.descriptionText.setTypeface(lightTypeface);
                        i.descriptionText.setText(rideInfo.getDescription());

                        if (incentiveData.getTitles().size() > 0) {
                            i.itemTitleText.setTypeface(semiBoldTypeface);
                            i.itemTitleText.setText(incentiveData.getTitles().get(0));
                        }

                        i.itemTimeText.setTypeface(lightTypeface);
                        i.itemTimeText.setText(rideInfo.getTime());

                        // The cast truncates the progress; for example 42.9 becomes 42.
                        i.progressBar.setProgress((int) rideInfo.getProgress());

                        String sourceNormal = rideInfo.getPortion();
                        Log.i("INCENTIVECHECK", "1 " + sourceNormal);
                        // A portion containing a slash gets its part before the first slash
                        // styled. For "12/20", indexOf("/") is 2, so "12" is drawn 1.2 times
                        // larger, bold and in the theme colour, while "/20" stays plain.
                        if (sourceNormal.contains("/")) {
                            TypedValue typedValue = new TypedValue();
                            Resources.Theme theme = activity.getTheme();
                            // With resolveRefs set to true, typedValue.data ends up holding the
                            // colour value of the color_req_black_text theme attribute.
                            theme.resolveAttribute(R.attr.color_req_black_text, typedValue, true);

                            SpannableString spannableString = new SpannableString(sourceNormal);
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
                            spannableString.setSpan(relativeSizeSpan, 0, sourceNormal.indexOf("/"), 0);
                            spannableString.setSpan(new ForegroundColorSpan(typedValue.data), 0, sourceNormal.indexOf("/"), 0);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, sourceNormal.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Log.i("INCENTIVECHECK", "2 " + spannableString);
                            i.portionText.setText(spannableString);
                        } else {
                            // Without a slash, the text is shown with no spans.
                            i.portionText.setText(sourceNormal);
                            Log.i("INCENTIVECHECK", "3 " + sourceNormal);
                        }

                        // The whole "see more" string is underlined, from index 0 to its length.
                        String preFixWithLine = context.getResources().getString(R.string.new_dash_see_more);
                        SpannableString spannableStringWithLine = new SpannableString(preFixWithLine);
                        spannableStringWithLine.setSpan(new UnderlineSpan(), 0, preFixWithLine.length(), 0);

                        i.hyperlinkText.setTypeface(lightTypeface);
                        i.hyperlinkText.setText(spannableStringWithLine);
                        i.hyperlinkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logs the tap through eventLogger and then opens
                                // IncentiveListActivity.
                                eventLogger.logEvent("NEW_DASHBOARD_INCENTIVE_SEE_MORE");

                                Intent intent = new Intent(activity, IncentiveListActivity.class);
                                activity.startActivity(intent);
                            }
                        });

                    } else {
                        i.layout.setVisibility(View.GONE);
                    }
                } else {
                    i.layout.setVisibility(View.GONE);
                }

                break;

            case 5: // link bank label
                LinkBankHolder lB = (LinkBankHolder) holder;

                // Without profile data the card stays hidden.
                if (this.profileResponse != null) {
                    String bankHolderName = this.profileResponse.getHolderName();
                    String bankName = this.profileResponse.getBank();
                    String branchName = this.profileResponse.getBranch();
                    String accountNumber = this.profileResponse.getAccountNumber();

                    Log.i("DASHBANK LinkBank", "LinkBank profileResponse "+ bankHolderName);

                    Log.i("DASHBANK LinkBank", "LinkBank profileResponse "+ bankName);

                    Log.i("DASHBANK LinkBank", "LinkBank profileResponse "+ branchName);

                    Log.i("DASHBANK LinkBank", "LinkBank profileResponse "+ accountNumber);

                    // The card shows when any one of the four bank fields is null or empty, and is
                    // hidden only when all four have text.
                    if (bankHolderName == null ||
                            bankHolderName.isEmpty() ||
                            bankName == null ||
                            bankName.isEmpty()   ||
                            branchName == null ||
                            branchName.isEmpty() ||
                            accountNumber == null  ||
                            accountNumber.isEmpty()) {

                        lB.labelLayout.setVisibility(View.VISIBLE);

                        lB.cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("DASHBANK LinkBank", "LinkBank cvDialogBackgroundLabel");

                                // Each tap creates its own tracker and sends the event with a
                                // "Path" property.
                                AnalyticsTracker eventTracking = new AnalyticsTracker(context);
                                HashMap<String, Object> eventData = new HashMap<String, Object>();
                                eventData.put("Path", "Home screen card");
                                eventTracking.trackEventWithData("Open link bank account", eventData);

                                // Opens LinkBankAccActivity with "operation" set to "ADD" and
                                // "from" set to "banner".
                                Intent addBankIntent = new Intent(activity, LinkBankAccActivity.class);
                                addBankIntent.putExtra("operation", "ADD");
                                addBankIntent.putExtra("from", "banner");
                                activity.startActivity(addBankIntent);
                            }
                        });

                        // Remember when the banner was first shown for this driver
                        SharedPreferences prefs = context.getSharedPreferences("DriverBankBannerPreferences", Context.MODE_PRIVATE);
                        // Keyed by driver id, only the first showing stores a timestamp, in epoch
                        // milliseconds. Later binds find the key and leave the stored time
                        // unchanged; apply() writes asynchronously.
                        String driverId = SessionManager.getDriverId(context);
                        if (!prefs.contains(driverId)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            Date currentDate = new Date();
                            long timestamp = currentDate.getTime();
                            editor.putLong(driverId, timestamp);
                            editor.apply();
                        } else {
                            Log.i("DashBoardActivity", "Driver ID already exists: " + driverId);
                        }
                    } else {
                        lB.labelLayout.setVisibility(View.GONE);
                    }
                } else {
                    lB.labelLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Maps each known number to its own layout and holder. This mapping must stay in step with the
     * cases in onBindViewHolder, because binding casts on the same numbers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_block, parent, false);
                return new BlockHolder(view1);

            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_directional_hire, parent, false);
                return new DirectionalHolder(view2);

            case 2:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_whats_new, parent, false);
                return new WhatsNewHolder(view3);

            case 3:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_incentive, parent, false);
                return new IncentiveHolder(view4);

            case 4:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_boost, parent, false);
                return new BoostHolder(view5);

            case 5:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_bank_label_dialog, parent, false);
                return new LinkBankHolder(view6);

            // Any other number inflates the What's New layout, so unknown types still get a view.
            default:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_dash_drawer_whats_new, parent, false);
                return new WhatsNewHolder(view0);
        }
    }

    /**
     * Stores the flag, updates the activity reference and rebinds every card. This also rewrites
     * the stored preference and may clear the stored destination on the next bind.
     */
    public void setDirectionalActive(DashBoardActivity activity, boolean active) {
        directionalActive = active;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Stores the incentive data, updates the activity reference and rebinds every card.
     */
    public void setIncentiveData(DashBoardActivity activity, IncentiveBannerData data) {
        this.incentiveData = data;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Stores the profile, updates the activity reference and rebinds every card, which rechecks
     * the four bank fields.
     */
    public void setProfileResponse(DashBoardActivity activity, ProfileResponse data) {
        this.profileResponse = data;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Sets the title and url together before the rebind. An empty url makes the What's New card
     * skip its filling.
     */
    public void setNoticeboard(DashBoardActivity activity, String title, String url) {
        this.title = title;
        this.url = url;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * Looks up the block card views once, when the holder is created.
     */
    class BlockHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleText, detailsText, moreText;
        CardView reasonCard;


        public BlockHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lay_block_detailed);
            reasonCard = itemView.findViewById(R.id.card_block_reason);
            detailsText = itemView.findViewById(R.id.newdash_block_details_detailed);
            moreText = itemView.findViewById(R.id.newdash_block_more_detailed);
            titleText = itemView.findViewById(R.id.newdash_block_title_detailed);
        }
    }

    /**
     * Holds the directional card's views; its layout field is both the tap target and the view
     * that gets hidden.
     */
    class DirectionalHolder extends RecyclerView.ViewHolder {
        TextView titleText, addressText, towardsText;
        LinearLayout layout;

        public DirectionalHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.txt_directional_title_detailed);
            addressText = itemView.findViewById(R.id.txt_directional_address_detailed);
            towardsText = itemView.findViewById(R.id.txt_directional_towards_detailed);
            layout = itemView.findViewById(R.id.lay_directional_detailed);
        }
    }

    /**
     * Holds only the nested RecyclerView for the horizontal boost list.
     */
    class BoostHolder extends RecyclerView.ViewHolder {
        RecyclerView boostList;

        public BoostHolder(View itemView) {
            super(itemView);
            boostList = itemView.findViewById(R.id.boost_rv);
        }
    }

    /**
     * Holds the incentive card's text views, progress bar and outer layout.
     */
    class IncentiveHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView descriptionText, itemTitleText, itemTimeText, portionText, hyperlinkText;
        ProgressBar progressBar;

        public IncentiveHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lay_incentive_detailed);
            descriptionText = itemView.findViewById(R.id.newdash_incentive_description_detailed);
            itemTitleText = itemView.findViewById(R.id.newdash_incentive_item_title_detailed);
            itemTimeText = itemView.findViewById(R.id.newdash_incentive_item_time_detailed);
            progressBar = itemView.findViewById(R.id.newdash_incentive_item_progress_detailed);
            portionText = itemView.findViewById(R.id.newdash_incentive_item_portion_detailed);
            hyperlinkText = itemView.findViewById(R.id.newdash_incentive_hyperlink_detailed);
        }
    }

    /**
     * Holds the What's New card's views; an unknown view type also uses this holder.
     */
    class WhatsNewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView titleText, detailsText, moreText;

        public WhatsNewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lay_wtsnew_detailed);
            detailsText = itemView.findViewById(R.id.newdash_wtsnew_details_detailed);
            moreText = itemView.findViewById(R.id.newdash_wtsnew_more_detailed);
            titleText = itemView.findViewById(R.id.newdash_wtsnew_title_detailed);
        }
    }

    /**
     * The card view receives the tap, and the label layout is the view that gets hidden or shown.
     */
    class LinkBankHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout labelLayout;

        public LinkBankHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cvDialogBackgroundLabel);
            labelLayout = itemView.findViewById(R.id.llDialogBackgroundLabel);
        }
    }
}
