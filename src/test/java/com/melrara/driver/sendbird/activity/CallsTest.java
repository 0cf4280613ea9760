/*
 * Tests calls through SendBirdCall with the stub backend and a signed-in start. ring feeds a call
 * push to DriverFCMService, which opens the ringing screen. The first test shows that accepting
 * needs the microphone permission, then takes and ends the call. The second declines a call. The
 * third places an outgoing call from a trip's chat. The After hook ends any call that a failed
 * test left open.
 */
package com.melrara.driver.sendbird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.config.firebase.DriverFCMService;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.SendBirdCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;
import stubs.host.Host;

/** Data calls with the passenger: one that rings in, and one the driver makes from the trip chat. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * The stub backend; tests read its calls and seed its "ongoing_trips".
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
        // the app's start loads the core configuration (driver_call_type 1: data calls)
        Host.startSignedIn();
    }

    @After
    public void endCallsLeftRinging() {
        // These are the ids that ring uses. SendBirdCall is reached through static calls, so a
        // call left open could still be found by a later test.
        for (String id : new String[]{"call-91", "call-92"}) {
            if (SendBirdCall.getCall(id) != null) {
                SendBirdCall.getCall(id).end();
            }
        }
    }

    @Test
    public void aPassengersCallIsTakenOnceTheMicrophoneIsAllowedAndThenEnded() throws Exception {
        IncomingCallActivity ringing = ring("call-91");
        // The caller "p_77" shows on screen as "77".
        assertTrue(Host.texts(ringing).contains("77"));

        // without the microphone the call is not taken: the driver is asked for it first
        ringing.findViewById(R.id.btn_accept).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Microphone permission"));
        // nextScreen being false means no screen was started, and the ringing screen stays open.
        assertTrue(!Host.nextScreen() && !ringing.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ringing.findViewById(R.id.btn_accept).performClick();
        VoiceCallActivity call = (VoiceCallActivity) Host.followNext();
        assertTrue(Host.texts(call).containsAll(java.util.List.of("77", "Connected", "End call")));
        // Taking the call starts CallService.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> CallService.class.getName().equals(i.getComponent().getClassName())));

        call.findViewById(R.id.call_end_btn).performClick();
        assertTrue(call.isFinishing());
        // CallService.callInfo is static, so it still holds the ended state after the screen
        // finishes.
        assertEquals(CallActivity.State.STATE_ENDED, CallService.callInfo.callState);
        assertEquals(0, SendBirdCall.getOngoingCallCount());
        // with no call going on, the next start of the app goes its usual way
        Host.launch(SplashActivity.class);
        // The config request shows that the splash took its usual start, not one led by a call.
        assertTrue(Host.waitUntil(() -> backend.lastCall("GET /v1/driver/1001/config") != null, 20000));
    }

    @Test
    public void aDeclinedCallEnds() throws Exception {
        IncomingCallActivity ringing = ring("call-92");
        ringing.findViewById(R.id.btn_decline).performClick();
        Intent declined = shadowOf(app).getNextStartedActivity();
        // Declining starts the call screen with "do_end", which finishes it on launch and clears
        // the call.
        assertTrue(declined.getBooleanExtra("do_end", false));
        VoiceCallActivity call = Host.launch(declined);
        assertTrue(call.isFinishing());
        assertNull(SendBirdCall.getCall("call-92"));
        assertEquals(0, SendBirdCall.getOngoingCallCount());
    }

    @Test
    public void theDriverCallsThePassengerFromTheTripChat() throws Exception {
        // The trip as the chat reads it, with data calls turned on.
        TripDetailsSummaryResponse trip = new TripDetailsSummaryResponse();
        trip.setTripId(71003);
        trip.setPassengerId("5002");
        trip.setPassengerName("Ruwan");
        trip.setTravelStatus(9);
        trip.setDataCallStatus(true);
        JsonObject ongoing = new JsonObject();
        ongoing.addProperty("trip_id", 71003);
        ongoing.addProperty("driver_id", 1001);
        // The backend lists the trip as ongoing for driver 1001.
        backend.state().arr("ongoing_trips").add(ongoing);
        ChatActivity chat = Host.launch(ChatActivity.createIntent(app, trip));
        // The chat's tags list getting its adapter marks the chat as loaded.
        assertTrue(Host.waitUntil(() -> ((RecyclerView) chat.findViewById(R.id.tags_rv)).getAdapter() != null, 20000));

        chat.findViewById(R.id.flt_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // The callee id is "p_" followed by the passenger id: 5002 gives "p_5002".
        assertEquals("p_5002", dial.getStringExtra("callee_id_to_dial"));
        VoiceCallActivity call = Host.launch(dial);
        assertTrue(Host.texts(call).containsAll(java.util.List.of("p_5002", "Calling…")));
        // Opening the call screen with the callee id starts an outgoing call.
        assertEquals(CallActivity.State.STATE_OUTGOING, CallService.callInfo.callState);
        call.findViewById(R.id.call_end_btn).performClick();
        assertTrue(call.isFinishing());
        assertEquals(CallActivity.State.STATE_ENDED, CallService.callInfo.callState);
    }

    /**
     * Gathers the text of every TextView in the dialog's window, depth-first from the decor view.
     */
    private static java.util.List<String> texts(android.app.Dialog dialog) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        // A view can be a TextView and a ViewGroup both, so both checks run.
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A call push for the driver, as the calls service sends it, and the ringing screen it opens. */
    private IncomingCallActivity ring(String callId) throws Exception {
        Bundle push = new Bundle();
        // The push carries only the call JSON: caller p_77 and callee d_1001.
        push.putString("sendbird_call", "{\"call_id\":\"" + callId + "\",\"caller_id\":\"p_77\",\"callee_id\":\"d_1001\"}");
        // A fresh service instance receives the push, and its ringing screen is then followed.
        Robolectric.setupService(DriverFCMService.class).onMessageReceived(new RemoteMessage(push));
        return (IncomingCallActivity) Host.followNext();
    }
}
