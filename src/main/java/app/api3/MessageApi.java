/*
 * Wraps the chat service. The constructor injects retrofit and builds chatService, and each method
 * returns an unexecuted Call with access_token passed unprefixed. markReadStatus turns a list of
 * message ids into a JSON RequestBody before handing it to the service.
 */
package app.api3;

import java.util.ArrayList;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageApi {
    @Inject Retrofit retrofit;
    app.api.ChatApi chatService;

    /**
     * Injection must run before chatService is built from retrofit.
     */
    public MessageApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);

        chatService = retrofit.create(app.api.ChatApi.class);
    }

    /**
     * The token, appVersion, appVersionCode and tripId are forwarded in that order.
     */
    public Call<JsonObject> getChatConfiguration(String access_token, String appVersion, String appVersionCode, String till_ride_id, String tripId) {
        return chatService.getChatConfiguration(access_token, appVersion, appVersionCode, tripId);
    }

    public Call<Void> markReadStatus(String access_token, ArrayList<Integer> readMessages, String roomId, String clientType) {

        JSONObject body = new JSONObject();
        try {

            JSONArray messages = new JSONArray();
            // Each id is copied in list order, so [3, 7] gives {"message_ids":[3,7]} and an empty
            // list gives {"message_ids":[]}.
            for (int i = 0; i < readMessages.size(); i++) {
                messages.put(readMessages.get(i));
            }

            body.put("message_ids", messages);
        } catch (Exception e) {
        }

        // The body is sent as JSON text with a UTF-8 charset, and roomId and clientType go as
        // separate arguments.
        RequestBody b = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        return chatService.markReadStatus(access_token, roomId, clientType, b);
    }
}
