/*
 * Exercises the driver dashboard end to end against the backend stub as driver 1001. The areas
 * covered are going online and offline, fake-GPS sign-out, temperature and bank prompts, the
 * walkthrough, forced updates, the demand map and the earnings card. It also covers the block,
 * directional-hire, incentive, news and bank cards, the bottom tabs, shuttle subscriptions and
 * deferred boost reminders. setUp prepares a signed-in driver whose phone has location on, a
 * recent fix and the needed permissions. openDashboard reproduces a normal start through the
 * splash screen. Most tests edit the driver's JSON in backend state before opening the dashboard.
 * They then act on views or dialogs and poll both the UI and the backend until the expected change
 * shows.
 */
package com.melrara.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrara.driver.R;
import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.activity.corona.DriverTemperatureActivity;
import com.melrara.driver.activity.d_hire.DHireHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardWebview;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.LinkBankAccActivity;
import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.activity.walkthrough.DemoActivity;
import com.melrara.driver.activity.walkthrough.DemoData;
import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.config.broadcast_receivers.BoostReminder;
import com.melrara.driver.config.location.service.LocationService;
import com.melrara.driver.repository.api.request.APKCurrentModel;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.service.IncentiveDomain;
import app.ui.finance.FinanceSummaryDialog;
import callback.ApiCallback;
import dialogs.BlockReasonDialog;
import incentive.IncentiveBannerData;
import app.util.AppState;
import playservices.appupdate.FakePlayStore;
import session.SessionManager;
import shuttle.ShuttleRoute;
import trip.TripManager;
import playservices.maps.FakeGoogleMaps;
import stubs.backend.Backend;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Order matters: the backend comes up first, then the app signs in against it, then the
        // phone state below is set.
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        Host.signIn();
        // the driver's phone: location on (high accuracy) with a fix in Colombo, permissions given
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Granted up front, so no test depends on a permission prompt being answered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        // Fresh GPS fix, 5 m accurate, at the point the map test expects as the camera target and
        // the current-position marker.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.9271);
        fix.setLongitude(79.8612);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AppState.isDriverOnline = false; // no mocked fix seen yet in this process
        // the driver has seen the new-dashboard walkthrough (the first-run test clears this)
        app.getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE).edit().putInt("performance", 1).commit();
    }

    /** Splash, then the dashboard, as a signed-in driver starts the app. */
    private DashBoardActivity openDashboard() throws Exception {
        Host.launch(SplashActivity.class);
        // One-element array, because the lambda may only capture an effectively final local; it
        // hands the found intent out of the wait.
        Intent[] dashboard = new Intent[1];
        assertTrue(Host.waitUntil(() -> (dashboard[0] = nextScreen(DashBoardActivity.class)) != null, 20000));
        Activity next = Host.launch(dashboard[0]);
        // Waits for the profile request but does not assert it, then pauses a further 300 ms so
        // the dashboard can apply what came back.
        Host.waitUntil(() -> backend.lastCall("GET /v1/driver/1001/get_profile") != null, 20000);
        Host.waitUntil(() -> false, 300);
        return (DashBoardActivity) next;
    }

    /** The next screen the app asked for, or null; the intents before it (system settings) are skipped. */
    private Intent nextScreen(Class<?> type) {
        // Takes intents off the queue one by one and drops those of other screens. Skipped intents
        // are gone for later calls, and on no match the queue is left empty.
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * The live JSON object in backend state; addProperty on it changes what the backend serves
     * from then on.
     */
    private JsonObject driver() {
        return backend.state().driver("1001");
    }

    @Test
    public void goOnlineAndOfflineFromTheCards() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        View offlineCard = dashboard.findViewById(R.id.card_offline);
        View onlineCard = dashboard.findViewById(R.id.card_online);
        assertEquals(View.VISIBLE, offlineCard.getVisibility());
        assertTrue(Host.texts(dashboard).contains("You are offline"));

        // Tapping the offline card asks to go online; the backend's shift field turns to IN once
        // that request is handled.
        offlineCard.performClick();
        assertTrue(Host.waitUntil(() -> "IN".equals(driver().get("shift").getAsString()), 20000));
        assertTrue(Host.waitUntil(() -> onlineCard.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, offlineCard.getVisibility());
        assertTrue(Host.texts(dashboard).contains("You are online"));

        onlineCard.performClick();
        assertTrue(Host.waitUntil(() -> "OUT".equals(driver().get("shift").getAsString()), 20000));
        assertTrue(Host.waitUntil(() -> offlineCard.getVisibility() == View.VISIBLE, 20000));
        // A driver going offline by hand sends force_offline false.
        assertFalse(backend.lastCall("PUT /v1/driver/1001/shift/OUT").json().get("force_offline").getAsBoolean());
    }

    @Test
    public void aMockedFixTurnsGoingOnlineIntoSigningOut() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        // the location service the dashboard started gets a fix from a mock-location app
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // Create plus one start command, so the service is running and can receive the simulated
        // location below.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location mocked = new Location(LocationManager.GPS_PROVIDER);
        mocked.setLatitude(6.95);
        mocked.setLongitude(79.85);
        mocked.setTime(System.currentTimeMillis());
        mocked.setMock(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(mocked);
        // Lets the service handle the mocked fix before the tap.
        Host.idle();
        // Clears screens queued during start-up, so nextScreen below sees only what the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();

        dashboard.findViewById(R.id.card_offline).performClick();

        assertTrue(Host.waitUntil(() -> nextScreen(LaunchActivity.class) != null, 20000));
        assertTrue(dashboard.isFinishing());
        assertEquals("true", app.getSharedPreferences("fakeGpsLogoutPrefs", Context.MODE_PRIVATE).getString("isFakeGps", ""));
        // No shift IN request ever reached the backend; the driver is sent to the launch screen
        // instead.
        assertNull(backend.lastCall("PUT /v1/driver/1001/shift/IN"));
        assertEquals("OUT", driver().get("shift").getAsString());
    }

    @Test
    public void withTheTemperatureCheckOnGoingOnlineAsksForTheTemperatureFirst() throws Exception {
        // Set before the dashboard opens, so the profile it loads carries the temperature-check
        // flag.
        driver().addProperty("temperature_check", true);
        DashBoardActivity dashboard = openDashboard();
        shadowOf(app).clearNextStartedActivities();

        dashboard.findViewById(R.id.card_offline).performClick();

        assertNotNull(nextScreen(DriverTemperatureActivity.class));
        Host.waitUntil(() -> false, 500);
        // After half a second still no shift IN: the temperature screen comes first and going
        // online waits for it.
        assertNull(backend.lastCall("PUT /v1/driver/1001/shift/IN"));
    }

    @Test
    public void theFirstDashboardShowsTheWalkthroughOnce() throws Exception {
        // Clearing the saved walkthrough state makes this the driver's first dashboard.
        app.getSharedPreferences("DemoStartUpCode", Context.MODE_PRIVATE).edit().clear().commit();
        openDashboard();
        Intent intro = nextScreen(FeatureIntroActivity.class);
        assertNotNull(intro);
        assertEquals("startup", intro.getStringExtra("demo_type"));
        // Showing the walkthrough does not put the driver online.
        assertEquals("OUT", driver().get("shift").getAsString());

        // the driver pages through to the end (Next waits 3 s after each page)
        FeatureIntroActivity walkthrough = Host.launch(intro);
        View next = walkthrough.findViewById(R.id.tuto_next_btn);
        // One click per walkthrough page, each after 3 s of main-looper time so the Next button
        // accepts it.
        for (int page = 0; page < DemoData.NEW_DASHBOARD.length; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next.performClick();
        }
        assertNotNull(nextScreen(DemoActivity.class));

        shadowOf(app).clearNextStartedActivities();
        openDashboard();
        // The second start finds the walkthrough marked as seen and does not show it again.
        assertNull(nextScreen(FeatureIntroActivity.class));
    }

    @Test
    public void anOutdatedAppGoesOfflineIntoTheUpdateAndReportsItsVersion() throws Exception {
        // An immediate update to version 2 is on offer while the driver is online on the backend.
        FakePlayStore.manager().setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        driver().addProperty("shift", "IN");

        openDashboard();

        assertTrue(Host.waitUntil(() -> FakePlayStore.manager().isImmediateFlowVisible(), 20000));
        assertEquals("OUT", driver().get("shift").getAsString());
        APKCurrentModel reported = (APKCurrentModel) FirebaseDatabase.getInstance().valueAt("drivers/driver_current_apk/1001");
        // The app reports the version it runs, 1, under the driver's id in the database.
        assertEquals(1, reported.getCurrent_apk_version());
    }

    @Test
    public void theHomeMapShowsTheDriverAndTheDemandAroundHim() throws Exception {
        openDashboard();
        FakeGoogleMaps.FakeMap map = FakeGoogleMaps.last();

        // the zones in view come from the backend (the one in Kandy is outside the map)
        assertTrue(Host.waitUntil(() -> map.overlays("Polygon").size() == 3, 20000));
        // The demand request is made for service 1.
        assertEquals(1, backend.lastCall("POST /v1/boundingbox/getsurgeboost").json().get("service_id").getAsInt());
        // The camera starts on the phone's last known fix set in setUp.
        assertEquals(new LatLng(6.9271, 79.8612), map.getCameraPosition().target);
        // The titled marker sits at the driver's fix. Two untitled markers sit at demand points,
        // matched within 1e-6 degrees.
        assertTrue(Host.waitUntil(() -> markerAt(map, new LatLng(6.9271, 79.8612), "Current Position")
                && markerAt(map, new LatLng(6.93, 79.86), null) && markerAt(map, new LatLng(6.925, 79.855), null), 20000));

        // the driver drags the map to Galle, where there is no demand
        map.panTo(new LatLng(6.0535, 80.2210));
        // Panning to an area without demand leads to a "No data" toast.
        assertTrue(Host.waitUntil(() -> "No data".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The new request is centred on where the map was panned.
        assertEquals(6.0535, backend.lastCall("POST /v1/boundingbox/getsurgeboost").json().getAsJsonObject("center").get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void theEarningsCardTurnsThroughTodaysFiguresOnTheConfiguredInterval() throws Exception {
        // A negative opening balance on the driver's first finance account; the balance figure
        // below is shown in red.
        backend.state().arr("finance_accounts").get(0).getAsJsonObject().addProperty("opening_balance", -3000);
        DashBoardActivity dashboard = openDashboard();
        TextView title = dashboard.findViewById(R.id.txt_dash_title);
        TextView amount = dashboard.findViewById(R.id.txt_dash_amount);

        // Steps the main looper one second at a time, for at most 30 s, until the card reaches the
        // earnings figure. The assertions then start from a known point in its cycle.
        for (int second = 0; second < 30 && !"Earning".contentEquals(title.getText()); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Earning LKR 2955.00", title.getText() + " " + amount.getText());
        // Each figure holds for 10 s before the card turns to the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Last trip LKR 1020.00", title.getText() + " " + amount.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Balance LKR -96.00", title.getText() + " " + amount.getText());
        assertEquals(Color.parseColor("#AE1A1A"), amount.getCurrentTextColor());

        // a tap opens today's summary
        dashboard.findViewById(R.id.lay_finance_summary).performClick();
        Host.idle();
        // The tag has two spaces and must match the one the dashboard uses to add the dialog.
        assertTrue(Host.texts(((FinanceSummaryDialog) dashboard.getSupportFragmentManager().findFragmentByTag("My  Fragment"))
                .getDialog().getWindow().getDecorView()).contains("LKR 2955.00"));
    }

    /** The backend holds the driver blocked, with its reason, message and colour. */
    private void blockDriver() {
        // Four fields on the driver's backend record; the dashboard loads them when it opens.
        driver().addProperty("blocked", true);
        driver().addProperty("block_reason", "Documents expired");
        driver().addProperty("block_message", "Your account is on hold until you renew your licence");
        driver().addProperty("block_color", "#FFE0E0");
    }

    @Test
    public void aBlockedDriverSeesWhyAndIsRefusedWhenGoingOnline() throws Exception {
        blockDriver();
        DashBoardActivity dashboard = openDashboard();
        RecyclerView drawer = dashboard.findViewById(R.id.all_in_one_rv);

        // The block card is the drawer's first item.
        View block = drawer.getLayoutManager().findViewByPosition(0);
        assertTrue(Host.texts(block).contains("Your account is on hold until you renew your licence"));
        block.findViewById(R.id.newdash_block_more_detailed).performClick();
        Host.idle();
        // Takes the most recently added fragment as the reason dialog.
        BlockReasonDialog reason = (BlockReasonDialog) dashboard.getSupportFragmentManager().getFragments().get(dashboard.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(Host.texts(reason.getView()).contains("Documents expired"));

        dashboard.findViewById(R.id.card_offline).performClick();
        // The refusal shows the block message as a toast; the shift stays OUT and the offline card
        // stays on screen.
        assertTrue(Host.waitUntil(() -> "Your account is on hold until you renew your licence".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("OUT", driver().get("shift").getAsString());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.card_offline).getVisibility());
    }

    @Test
    public void theBlockReasonStaysWhenTheDriverTurnsThePhone() throws Exception {
        blockDriver();
        DashBoardActivity dashboard = openDashboard();
        RecyclerView drawer = dashboard.findViewById(R.id.all_in_one_rv);
        drawer.getLayoutManager().findViewByPosition(0).findViewById(R.id.newdash_block_more_detailed).performClick();
        Host.idle();

        // Host.turn yields a new dashboard instance for the turned phone. The dialog must be found
        // again in that instance and still show both texts.
        DashBoardActivity again = Host.turn(dashboard);
        BlockReasonDialog reason = Host.fragment(again, BlockReasonDialog.class);
        assertTrue(Host.texts(reason.getView()).containsAll(Arrays.asList("Your account is on hold until you renew your licence", "Documents expired")));
    }

    @Test
    public void theDirectionalHireCardChangesOrTurnsItOff() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        RecyclerView drawer = dashboard.findViewById(R.id.all_in_one_rv);
        // directional hire was set on with a destination (the directional screens announce it)
        session.SessionManager.putString("Directional_Destination", "Kandy Clock Tower", app);
        // The broadcast tells the dashboard that directional hire is on; the destination was saved
        // just before it.
        app.sendBroadcast(new Intent("com.melrara.driver.DIRECTION_HIRE").putExtra("directional_active", true));
        Host.waitUntil(() -> false, 300);
        // The directional card is the drawer's second item.
        View card = drawer.getLayoutManager().findViewByPosition(1).findViewById(R.id.lay_directional_detailed);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(Host.texts(card).contains("Kandy Clock Tower"));

        card.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button means change: it opens the directional-hire screen.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNotNull(nextScreen(DHireHomeActivity.class));

        card.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button turns directional hire off on the backend. The card then hides and
        // the backend flag is false.
        assertTrue(Host.waitUntil(() -> backend.lastCall("PUT /v1/driver/1001/direction/disable") != null, 20000));
        assertTrue(Host.waitUntil(() -> drawer.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.lay_directional_detailed).getVisibility() == View.GONE, 20000));
        assertFalse(driver().get("directional_active").getAsBoolean());
    }

    @Test
    public void theIncentiveCardShowsProgressAndGoingOfflineWarnsWhatWouldBeLost() throws Exception {
        // One morning incentive at 6 of 10 trips, plus a pending reward of LKR 1000 for 4 more
        // trips. The offline warning below is built from these values.
        backend.state().obj("incentives").add("1001", JsonParser.parseString("{\"banner\": {"
                + "\"incentives_banner\": [\"Morning incentive\"], \"indication_banner_duration\": 5, \"last_updated\": \"10:30\","
                + "\"incentives\": [{\"incentive_type\": \"MORNING_INCENTIVES\", \"expiration_text\": \"Ends at 12:00\","
                + "\"most_progressive_incentive_ratio\": 60, \"achieved_target_description\": \"6/10\","
                + "\"display_additional_incentive\": false, \"display_duration\": 5, \"additional_incentives_count\": 0,"
                + "\"targets\": [{\"title\": \"10 trips\", \"description\": \"LKR 1000\", \"achievedTarget\": 6, \"expectedTarget\": 10, \"rank\": 1}],"
                + "\"home_page_incentive_display_text\": \"4 more trips for LKR 1000\"}]},"
                + "\"to_be_achieved\": {\"is_active_incentives_available\": true, \"incentive_type\": \"morning\", \"remaining_trips\": 4,"
                + "\"amount_to_be_awarded\": 1000, \"currency_code\": \"LKR\", \"last_updated\": \"10:30\"}}").getAsJsonObject());
        // The driver is online both on the backend and in the local shift cache, so the dashboard
        // opens in the online state.
        driver().addProperty("shift", "IN");
        ShiftStatusCache.getInstance(app).updateShiftStatus(1);
        DashBoardActivity dashboard = openDashboard();
        RecyclerView drawer = dashboard.findViewById(R.id.all_in_one_rv);

        assertTrue(Host.waitUntil(() -> Host.texts(drawer).contains("4 more trips for LKR 1000"), 20000));
        assertTrue(Host.texts(drawer).containsAll(Arrays.asList("Morning incentive", "Ends at 12:00", "6/10")));
        // The incentive card is the drawer's fourth item; its link opens the incentive list.
        drawer.getLayoutManager().findViewByPosition(3).findViewById(R.id.newdash_incentive_hyperlink_detailed).performClick();
        assertNotNull(nextScreen(IncentiveListActivity.class));

        // going offline now first says what the driver would miss; staying online keeps the shift
        dashboard.findViewById(R.id.card_online).performClick();
        // The first dialog after tapping to go offline is the incentive warning, found by its
        // message view.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.you_are_only_msg_tv) != null, 20000));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(alert.getWindow().getDecorView())
                .contains("You are only 4 trips away from LKR 1000 (morning incentive). Go offline anyway?"));
        alert.findViewById(R.id.stay_online_lay).performClick();
        // Staying online sends no shift change.
        assertEquals("IN", driver().get("shift").getAsString());
        dashboard.findViewById(R.id.card_online).performClick();
        // A second tap brings a different dialog with the boost-navigate button. Pressing that
        // button is what finally puts the driver offline.
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != alert
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_boost_navigate) != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_boost_navigate).performClick();
        assertTrue(Host.waitUntil(() -> "OUT".equals(driver().get("shift").getAsString()), 20000));
    }

    @Test
    public void incentiveBannersAskedForOnceTheDriverHasSignedOutEndInAnError() throws Exception {
        SessionManager.logout(app);
        String[] error = new String[1];
        new IncentiveDomain(app).fetchBanners(new ApiCallback<IncentiveBannerData>() {
            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        // Asserted with no wait, so the error must reach the callback before fetchBanners returns.
        assertNotNull(error[0]);
    }

    @Test
    public void theNewsAndBankCardsOpenTheirScreensAndGoingOnlineRemindsOfTheBank() throws Exception {
        // Empty bank fields on the driver's profile make the bank card offer to link an account.
        backend.state().find("profiles", "driver_id", "1001").add("finance", JsonParser.parseString(
                "{\"bank\": \"\", \"branch\": \"\", \"account_number\": \"\", \"account_holder\": \"\"}"));
        DashBoardActivity dashboard = openDashboard();
        RecyclerView drawer = dashboard.findViewById(R.id.all_in_one_rv);

        // the vehicle news the backend pushed, in the what's-new card
        assertTrue(Host.texts(drawer).contains("New tuk fares from Monday"));
        // The what's-new card is the drawer's third item; it opens the news item's URL in the
        // noticeboard web view.
        drawer.getLayoutManager().findViewByPosition(2).findViewById(R.id.newdash_wtsnew_more_detailed).performClick();
        Intent notice = nextScreen(NoticeboardWebview.class);
        assertEquals("https://news.melrara.example/vehicle/tuk-fares", notice.getStringExtra("url"));

        // no bank account yet: the card links one
        drawer.getLayoutManager().findViewByPosition(4).findViewById(R.id.cvDialogBackgroundLabel).performClick();
        // The bank card is the drawer's fifth item and opens the bank screen in add mode.
        assertEquals("ADD", nextScreen(LinkBankAccActivity.class).getStringExtra("operation"));

        // going online asks for the bank account first; skipping goes online
        dashboard.findViewById(R.id.card_offline).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(reminder.getWindow().getDecorView()).contains("Link your bank account to get paid"));
        // The reminder shows before any shift IN request is sent.
        assertNull(backend.lastCall("PUT /v1/driver/1001/shift/IN"));
        reminder.findViewById(R.id.tvSkipDialogBody).performClick();
        assertTrue(Host.waitUntil(() -> "IN".equals(driver().get("shift").getAsString()), 20000));
    }

    @Test
    public void theBottomNavigationOpensNoticeboardFinanceAndPerformance() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        shadowOf(app).clearNextStartedActivities();

        dashboard.findViewById(R.id.action_home).performClick();
        // The home tab starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        dashboard.findViewById(R.id.action_message).performClick();
        assertNotNull(nextScreen(NoticeboardActivity.class));
        dashboard.findViewById(R.id.action_finance).performClick();
        assertNotNull(nextScreen(FinanceSummaryActivity.class));
        dashboard.findViewById(R.id.action_performance).performClick();
        assertNotNull(nextScreen(MyPerformanceActivity.class));
    }

    @Test
    public void theShuttleBarShowsTheRouteAndItsExpiryAlarmEndsTheSubscription() throws Exception {
        // Ninety minutes ahead, in seconds, as the backend stores expiry times.
        long expiresAt = System.currentTimeMillis() / 1000 + 5400;
        backend.state().obj("shuttle_subscriptions").add("1001", JsonParser.parseString(
                "{\"routeID\": 7, \"expires_at\": " + expiresAt + "}"));
        DashBoardActivity dashboard = openDashboard();
        View bar = dashboard.findViewById(R.id.shuttle_lay);

        assertTrue(Host.waitUntil(() -> bar.getVisibility() == View.VISIBLE, 20000));
        assertTrue(Host.texts(bar).containsAll(Arrays.asList("Fort - Kottawa", "1 Hr(s)")));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The expiry alarm is set for the subscription's end, to within 2 s.
        assertEquals(expiresAt, alarm.getTriggerAtMs() / 1000, 2);

        // the subscription runs out: the alarm goes off, the backend ends it and the bar goes
        alarm.operation.send();
        Host.idle();
        assertTrue(Host.waitUntil(() -> bar.getVisibility() == View.GONE, 20000));
        // The backend no longer holds a subscription for the driver.
        assertFalse(backend.state().obj("shuttle_subscriptions").has("1001"));
        // a second alarm finds nothing left to end: nothing changes
        alarm.operation.send();
        // The second alarm also sends the delete request, making two in all, yet the bar stays
        // hidden.
        assertTrue(Host.waitUntil(() -> backend.calls().stream().filter(r -> r.toString().equals("DELETE /v1/shuttle/subscription")).count() == 2, 20000));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void tappingTheShuttleBarOffersTheRouteDetails() throws Exception {
        backend.state().obj("shuttle_subscriptions").add("1001", JsonParser.parseString(
                "{\"routeID\": 7, \"expires_at\": " + (System.currentTimeMillis() / 1000 + 600) + "}"));
        DashBoardActivity dashboard = openDashboard();
        View bar = dashboard.findViewById(R.id.shuttle_lay);
        assertTrue(Host.waitUntil(() -> bar.getVisibility() == View.VISIBLE, 20000));

        bar.performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        RadioGroup choices = actions.findViewById(R.id.rad_group);
        ((RadioButton) choices.findViewWithTag("detail")).setChecked(true);
        actions.findViewById(R.id.radio_btn_ok).performClick();

        // The chosen route travels as a serializable extra and keeps its id 7.
        assertEquals(7, ((ShuttleRoute) nextScreen(ShuttleRouteDetailsActivity.class).getSerializableExtra("SHUTTLE_ROUTE")).getRouteId());
        // Opening the route details also finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aBoostReminderDuringATripWaitsForTheDashboardThenNotifies() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the alarm goes off during a trip: the boost is kept for later
        Boost boost = new Gson().fromJson("{\"boost_id\": 3, \"name\": \"Evening\", \"region_name\": \"Colombo 03\", \"value\": \"150\","
                + "\"currency\": \"LKR\", \"start_time\": \"" + (System.currentTimeMillis() / 1000 + 7200) + "\", \"geometry\": \"_p~iF~ps|U\"}", Boost.class);
        // A trip in progress: the reminder stores the boost instead of notifying.
        TripManager.getInstance().setCurrentTripId(55);
        app.sendBroadcast(new Intent(app, BoostReminder.class).putExtra("br_boost", boost)
                .putExtra("br_notification_title", "Boost").putExtra("br_notification_description", "Soon"));
        Host.idle();
        // The trip ends before the dashboard opens, so the stored boost can now be delivered.
        TripManager.getInstance().setCurrentTripId(0);
        // Notification id 95 is still absent, so nothing was shown during the trip.
        assertNull(shadowOf(notifications).getNotification(95));
        assertTrue(SessionManager.get("brn_boost", app).contains("Colombo 03"));

        // after the trip the dashboard sends it on, and the driver is notified once
        openDashboard();
        Host.idle();
        Notification shown = shadowOf(notifications).getNotification(95);
        assertEquals("Boost in Colombo 03", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("LKR 150 Evening boost in Colombo 03"));
        // Once delivered, the stored boost is cleared, so it is not sent a second time.
        assertEquals("", SessionManager.get("brn_boost", app));
        assertEquals("View details", shown.actions[0].title.toString());
        assertEquals("Navigate", shown.actions[1].title.toString());
        Intent details = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(BoostDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(Host.texts((Activity) Host.launch(details)).containsAll(Arrays.asList("Evening", "Colombo 03")));
        // The boost's geometry string is passed unchanged to the navigate action as its "poly"
        // extra.
        assertEquals("_p~iF~ps|U", shadowOf(shown.actions[1].actionIntent).getSavedIntent().getStringExtra("poly"));
    }

    /**
     * Matches a marker within 1e-6 degrees on both axes. A null title accepts any marker title.
     */
    private static boolean markerAt(FakeGoogleMaps.FakeMap map, LatLng position, String title) {
        for (FakeGoogleMaps.Overlay marker : map.overlays("Marker")) {
            LatLng at = (LatLng) marker.get("Position");
            if (Math.abs(at.latitude - position.latitude) < 1e-6 && Math.abs(at.longitude - position.longitude) < 1e-6
                    && (title == null || title.equals(marker.get("Title")))) {
                return true;
            }
        }
        return false;
    }
}
