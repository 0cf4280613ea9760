/*
 * Tests the help center against the stub backend. setUp starts the app signed in, so the core
 * configuration stores the driver's service id "1", which later appears in the complaint body. The
 * openHome helper opens the home from quick access and waits for its lists, and stepThree walks
 * from a category through a sub-category and an issue to the issue form. One test raises a
 * complaint, checks it in the chat and replies with a gallery photo. Another rates a resolved
 * issue and then lists past issues, and the third marks an FAQ answer as unhelpful and sends
 * feedback. Several checks read both the screen texts and the backend's recorded calls and stored
 * state.
 */
package com.melrara.driver.activity.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrara.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import session.SessionManager;
import stubs.backend.Backend;
import stubs.host.Host;

/** The help center: raising an issue through its steps, its chat, past issues, rating, FAQ feedback. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        // the app's start loads the core configuration (the driver's service id among it)
        Host.startSignedIn();
        // Checked here so that a later failure of the complaint's service_id check can be traced
        // to the configuration load rather than to the form.
        assertEquals("1", SessionManager.getValue("driver_service_id", app));
    }

    @Test
    public void theDriverRaisesAnIssueAndFollowsItInItsChat() throws Exception {
        HelpCenterHomeActivity home = openHome();
        List<String> shown = Host.texts(home);
        // Passing shown.toString() as the message prints every visible text on failure; issue 9003
        // is absent from the home screen and appears only among past issues.
        assertTrue(shown.toString(), shown.containsAll(List.of("Issue ID: #9001", "Waited 15 minutes at the pickup", "In review",
                "Issue ID: #9002", "Resolved")));
        assertFalse(shown.contains("Issue ID: #9003"));

        HelpCenterStepThreeActivity step3 = stepThree(home);
        // Home still shows its category texts after the steps, because each step is started on top
        // of it.
        assertTrue(Host.texts(home).containsAll(List.of("Trip Fare", "App Issues")));
        assertTrue(Host.texts(step3).containsAll(List.of("Toll fee not added", "How are tolls added to a fare?")));
        EditText tripId = step3.findViewById(R.id.hc3_trip_id);
        EditText description = step3.findViewById(R.id.hc3_description);
        // the form asks for a description: sending without one is refused on the screen
        tripId.setText("61003");
        // assertNull on the recorded call proves the empty description is refused on the screen,
        // before any request is sent.
        step3.findViewById(R.id.hc3_submit).performClick();
        assertEquals("Please fill in the required details.", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastCall("POST /v1/complaint"));

        description.setText("Toll of LKR 300 on the expressway");
        step3.findViewById(R.id.hc3_submit).performClick();
        // The chat screen starting is the sign that the submit succeeded, so the request body can
        // be read straight after.
        assertTrue(Host.waitUntil(Host::nextScreen, 20000));
        JsonObject sent = backend.lastCall("POST /v1/complaint").json();
        assertEquals(61003, sent.get("trip_id").getAsInt());
        // 61003 was typed as text but is sent as a number; 111 is the id of "Toll fee not added",
        // the issue picked in stepThree.
        assertEquals(111, sent.get("issue_id").getAsInt());
        assertEquals(1, sent.get("service_id").getAsInt());
        // find looks up the stored complaint by its description, and a newly raised complaint has
        // the status "Open".
        JsonObject raised = backend.state().find("complaints", "description", "Toll of LKR 300 on the expressway");
        assertEquals("Open", raised.get("status").getAsString());

        IssueChatActivity chat = (IssueChatActivity) Host.followNext();
        RecyclerView messages = chat.findViewById(R.id.issue_chat_rv);
        // A non-null adapter shows that the messages have loaded, so the texts below are read from
        // loaded content.
        assertTrue(Host.waitUntil(() -> messages.getAdapter() != null, 20000));
        assertTrue(Host.texts(chat).contains("Issue ID #" + raised.get("id").getAsInt()));
        // anyMatch with contains is used because the description may appear inside a longer
        // message text.
        assertTrue(Host.texts(chat).stream().anyMatch(t -> t.contains("Toll of LKR 300 on the expressway")));

        // a reply with a photo from the gallery
        ((EditText) chat.findViewById(R.id.enter_msg_et)).setText("Receipt attached");
        // Granting READ_MEDIA_IMAGES before the tap lets the attach icon go on to the picker that
        // the next lines expect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        chat.findViewById(R.id.attach_iv).performClick();
        // The picker is recorded as started for a result, and its intent is a chooser.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Feeding back a result that carries the file URI counts one attached image, as
        // img_count_tv shows.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo()));
        assertEquals("1", ((TextView) chat.findViewById(R.id.img_count_tv)).getText().toString());
        chat.findViewById(R.id.send_iv).performClick();
        // The wait needs all three conditions: the reply stored on the complaint, a reload of this
        // complaint for driver 1001, and the message shown in the chat.
        assertTrue(Host.waitUntil(() -> raised.getAsJsonArray("replies").size() == 1
                && backend.lastCall("GET /v1/complaint/" + raised.get("id").getAsInt() + "/driver/1001") != null
                && Host.texts(chat).contains("Receipt attached"), 20000));
        JsonObject reply = raised.getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("Receipt attached", reply.get("message").getAsString());
        assertEquals(1, reply.getAsJsonArray("image_urls").size());
        // photo() writes a PNG, yet the image is sent as a base64 JPEG data URL.
        assertTrue(reply.getAsJsonArray("image_urls").get(0).getAsString().startsWith("data:image/jpeg;base64,"));
    }

    @Test
    public void aResolvedIssueIsRatedAndPastIssuesAreListed() throws Exception {
        HelpCenterHomeActivity home = openHome();
        RecyclerView issues = home.findViewById(R.id.ongoing_issues_rv);
        // The third row opens resolved issue 9002, the issue whose rating is checked below.
        issues.findViewHolderForAdapterPosition(2).itemView.performClick();
        IssueChatActivity chat = (IssueChatActivity) Host.followNext();
        assertTrue(Host.waitUntil(() -> ((RecyclerView) chat.findViewById(R.id.issue_chat_rv)).getAdapter() != null, 20000));
        assertTrue(Host.waitUntil(() -> Host.texts(chat).contains("The toll of LKR 300 was added to your balance."), 20000));
        // For this resolved issue, the rating row is shown and the reply row is hidden.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rate_lay).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.reply_lay).getVisibility());

        chat.findViewById(R.id.good_iv).performClick();
        assertTrue(Host.waitUntil(() -> chat.findViewById(R.id.thank_u_feedback_tv).getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, chat.findViewById(R.id.rate_lay).getVisibility());
        // The backend stores "good" on complaint 9002 when the thumbs-up icon is tapped.
        assertEquals("good", backend.state().find("complaints", "id", "9002").get("rating").getAsString());

        // The toolbar belongs to home, which is still alive underneath the chat.
        Toolbar toolbar = home.findViewById(R.id.id_toolbar);
        assertEquals("Past issues", toolbar.getMenu().findItem(R.id.action_past_issues).getTitle().toString());
        // performIdentifierAction fires the menu item as if the driver had chosen it.
        toolbar.getMenu().performIdentifierAction(R.id.action_past_issues, 0);
        PastIssuesActivity past = (PastIssuesActivity) Host.followNext();
        RecyclerView list = past.findViewById(R.id.itemlist_rv);
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null, 20000));
        // Past issues lists exactly two issues, 9002 and 9003.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Host.texts(past).containsAll(List.of("Issue ID #9002", "Issue ID #9003", "No OTP on a new phone")));
    }

    @Test
    public void articlesThatDidNotHelpAreToldWhyInFeedback() throws Exception {
        HelpCenterStepThreeActivity step3 = stepThree(openHome());
        step3.findViewById(R.id.hc3_no).performClick();
        // The feedback screen is started for a result, so the test launches the recorded intent
        // itself and later hands that screen's result back to step three.
        Intent feedbackIntent = shadowOf(step3).getNextStartedActivityForResult().intent;
        FeedbackActivity feedback = Host.launch(feedbackIntent);
        // Submit stays disabled until a description is typed.
        assertFalse(feedback.findViewById(R.id.submit_btn).isEnabled());
        ((TextView) feedback.findViewById(R.id.describe_issue_et)).setText("The toll was on a road not listed");
        // "The toll was on a road not listed" is 33 characters long, counted against a limit of
        // 500.
        assertEquals("33/500", ((TextView) feedback.findViewById(R.id.char_count_tv)).getText().toString());
        feedback.findViewById(R.id.submit_btn).performClick();
        assertTrue(Host.waitUntil(feedback::isFinishing, 20000));

        JsonObject rating = backend.lastCall("POST /v1/complaint/issue/faq/rating").json();
        assertEquals(111, rating.get("issue_id").getAsInt());
        assertFalse(rating.get("liked").getAsBoolean());
        assertEquals("The toll was on a road not listed", rating.get("comment").getAsString());
        shadowOf(step3).receiveResult(feedbackIntent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        // After the result is received, step three hides its thumbs row so the answer cannot be
        // rated again.
        assertEquals(View.GONE, step3.findViewById(R.id.hc3_thumbs).getVisibility());
    }

    /** The help center from the dashboard's quick access, once its lists have loaded. */
    private HelpCenterHomeActivity openHome() throws Exception {
        HelpCenterHomeActivity home = (HelpCenterHomeActivity) Host.fromQuickAccess(R.id.quick_btn_help);
        RecyclerView issues = home.findViewById(R.id.ongoing_issues_rv);
        assertTrue(Host.waitUntil(() -> issues.getAdapter() != null, 20000));
        return home;
    }

    /** Category "Trip Fare", sub-category "Fare was wrong", issue "Toll fee not added". */
    private HelpCenterStepThreeActivity stepThree(HelpCenterHomeActivity home) throws Exception {
        RecyclerView issues = home.findViewById(R.id.ongoing_issues_rv);
        // The categories sit in the last row of the issues list; scrolling to that row and idling
        // binds it, so findViewHolderForAdapterPosition does not return null.
        issues.scrollToPosition(issues.getAdapter().getItemCount() - 1);
        Host.idle();
        RecyclerView categories = issues.findViewHolderForAdapterPosition(issues.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.categories_rv);
        // The first category is "Trip Fare", and its first sub-category and first issue are chosen
        // in the same way below.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        HelpCenterStepOneActivity step1 = (HelpCenterStepOneActivity) Host.followNext();
        assertTrue(Host.texts(step1).containsAll(List.of("Trip Fare", "Fare was wrong")));
        ((RecyclerView) step1.findViewById(R.id.sub_category_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        HelpCenterStepTwoActivity step2 = (HelpCenterStepTwoActivity) Host.followNext();
        assertTrue(Host.texts(step2).containsAll(List.of("Fare was wrong", "Toll fee not added", "Waiting time not paid")));
        ((RecyclerView) step2.findViewById(R.id.sub_category_issue_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return (HelpCenterStepThreeActivity) Host.followNext();
    }

    /** A photo in the gallery. */
    private static Uri photo() throws Exception {
        // A 40 by 30 PNG in a temporary file gives the chat a real file URI to attach.
        File file = File.createTempFile("receipt", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
