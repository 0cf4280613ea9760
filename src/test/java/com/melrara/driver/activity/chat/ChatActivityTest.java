/*
 * Robolectric tests of the in-trip chat with the passenger, using Host's stub chat server
 * alongside the stub backend. openChat signs in and builds the accepted trip the chat screen is
 * launched with. It registers the same trip as ongoing on the backend, waits for the quick-reply
 * tags and runs the services the screen started. The tests exchange messages through the stub
 * room, check the message tone on the first chat server, and check that the call options sheet
 * survives a rotation. Tests that change the core configuration do so before openChat, because the
 * app's start loads it.
 */
package com.melrara.driver.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrara.driver.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import calloptions.CallOptionsSheet;
import stubs.backend.Backend;
import stubs.host.Host;

/** Chat with the passenger during a trip, over the WebSocket chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The stub backend. Tests edit its core configuration and ongoing trips before openChat.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The driver opens the chat of the accepted trip from the trip screen. */
    private ChatActivity openChat() throws Exception {
        // the app's start loads the core configuration (which chat server version the driver uses)
        Host.startSignedIn();
        // the accepted trip, as the trip screens hold it, and as the backend knows it
        TripDetailsSummaryResponse trip = new TripDetailsSummaryResponse();
        // Trip id 71002 is also the chat room id that passengerSays and room use.
        trip.setTripId(71002);
        trip.setPassengerId("5001");
        trip.setPassengerName("Nimal");
        trip.setTravelStatus(9);
        trip.setDataCallStatus(true);
        JsonObject ongoing = new JsonObject();
        ongoing.addProperty("trip_id", 71002);
        ongoing.addProperty("driver_id", 1001);
        ongoing.addProperty("passenger_id", 5001);
        // The backend's ongoing trip matches the screen's trip by trip id and passenger 5001, for
        // driver 1001.
        backend.state().arr("ongoing_trips").add(ongoing);

        // the trip screen's chat button
        ChatActivity chat = Host.launch(ChatActivity.createIntent(app, trip));
        RecyclerView tags = chat.findViewById(R.id.tags_rv);
        // The tags list gets its adapter only once loaded, and waiting for it marks the screen as
        // ready.
        assertTrue(Host.waitUntil(() -> tags.getAdapter() != null, 20000));
        // Robolectric only records startService calls, so the services the screen started are run
        // here.
        Host.runStartedServices();
        return chat;
    }

    @Test
    public void theDriverAndThePassengerChatDuringTheTrip() throws Exception {
        ChatActivity chat = openChat();
        RecyclerView tags = chat.findViewById(R.id.tags_rv);
        assertTrue(Host.texts(chat).containsAll(java.util.List.of("Nimal", "I am on my way", "I will be there in 5 minutes")));
        RecyclerView messages = chat.findViewById(R.id.recycleViewMessages);

        Host.chat().passengerSays("71002", "I am at the main gate");
        assertTrue(Host.waitUntil(() -> Host.texts(chat).contains("I am at the main gate"), 20000));
        JsonArray room = Host.chat().room("71002");
        // Showing the passenger's message marks it SEEN in the room.
        assertTrue(Host.waitUntil(() -> "SEEN".equals(room.get(0).getAsJsonObject().get("status").getAsString()), 20000));

        // sending an empty message is refused on the screen
        chat.findViewById(R.id.imgSendMessage).performClick();
        assertEquals("No Message", ShadowToast.getTextOfLatestToast());
        // The refused send added nothing, so the room still holds only the passenger's message.
        assertEquals(1, room.size());

        ((EditText) chat.findViewById(R.id.etChatInput)).setText("Coming in 2 minutes");
        chat.findViewById(R.id.imgSendMessage).performClick();
        // Tapping the first tag sends its text. The room then holds three messages: the
        // passenger's, the typed one and the tag.
        tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_lay).performClick();
        assertTrue(Host.waitUntil(() -> room.size() == 3 && Host.texts(chat).contains("I am on my way"), 20000));
        JsonObject typed = room.get(1).getAsJsonObject();
        assertEquals("Coming in 2 minutes", typed.get("message").getAsString());
        assertEquals("driver", typed.get("user_type").getAsString());
        // The sent message carries the signed-in driver's name.
        assertEquals("Kasun Perera", typed.get("username").getAsString());
        assertTrue(Host.waitUntil(() -> messages.getAdapter().getItemCount() == 4, 20000));
        // Scrolling to position 2 binds the typed message's row, so its text can be found among
        // the shown views.
        messages.scrollToPosition(2);
        Host.idle();
        assertTrue(Host.texts(chat).contains("Coming in 2 minutes"));
    }

    @Test
    public void onTheFirstChatServerAPassengersMessageRingsTheMessageTone() throws Exception {
        // Removing driver_chat_v2 from the core configuration puts the driver on the first chat
        // server.
        backend.state().obj("core_config").remove("driver_chat_v2");
        ChatActivity chat = openChat();

        Host.chat().passengerSays("71002", "I am at the main gate");

        assertTrue(Host.waitUntil(() -> Host.texts(chat).contains("I am at the main gate"), 20000));
        // Host.sounds lists the tones played, and the passenger's message must have played
        // message_tone.
        assertTrue(Host.sounds().contains("message_tone"));
    }

    @Test
    public void theCallOptionsStayWithThePassengerWhenTheDriverTurnsThePhone() throws Exception {
        // call type 2: the call button lets the driver choose a phone call or an in-app call
        backend.state().obj("core_config").addProperty("driver_call_type", "2");
        ChatActivity chat = openChat();
        // The call button opens the call options sheet, because call type 2 is set.
        chat.findViewById(R.id.flt_call).performClick();
        Host.idle();

        // Host.turn returns the recreated activity, and the sheet is looked up on that new
        // instance.
        ChatActivity again = Host.turn(chat);
        CallOptionsSheet sheet = Host.fragment(again, CallOptionsSheet.class);
        assertTrue(Host.texts(sheet.getView()).containsAll(java.util.List.of("Call Nimal", "Phone call", "In-app call")));
        ((ViewGroup) sheet.getView()).getChildAt(2).performClick();
        // The started call's callee id is the passenger id 5001 with the prefix "p_".
        assertEquals("p_5001", Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("callee_id_to_dial"));
    }
}
