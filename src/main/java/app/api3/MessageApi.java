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
    app.api.ChatApi messageService;

    /**
     * Injection must run before messageService is built from retrofit.
     */
    public MessageApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);

        messageService = retrofit.create(app.api.ChatApi.class);
    }

    /**
     * The token, lang, from_ride_id and lc are forwarded in that order.
     */
    public Call<JsonObject> getMessages(String access_token, String lang, String from_ride_id, String till_ride_id, String lc) {
        return messageService.getChatConfiguration(access_token, lang, from_ride_id, lc);
    }

    /**
     * The body is {"message_ids":[...]} in list order. An empty list sends an empty array.
     */
    public Call<Void> markMessagesRead(String access_token, ArrayList<Integer> readMessages, String lang, String lc) {

        JSONObject body = new JSONObject();
        try {

            JSONArray messages = new JSONArray();
            for (int i = 0; i < readMessages.size(); i++) {
                messages.put(readMessages.get(i));
            }

            body.put("message_ids", messages);
        } catch (Exception e) {
        }

        RequestBody b = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        return messageService.markReadStatus(access_token, lang, lc, b);
    }
}
