package app.api3;

import java.util.ArrayList;

import com.melrara.driver.config.dagger.ComponentHolder;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;
import k7.o_2;
import si.b_2;
import si.c0_2;
import uf.MediaType;
import uf.RequestBody;

public class MessageApi {
    @Inject c0_2 retrofit;
    app.api.ChatApi messageService;

    /**
     * Injection must run before messageService is built from retrofit.
     */
    public MessageApi() {
        ComponentHolder.getInstance().getComponent().inject(this);

        messageService = retrofit.b(app.api.ChatApi.class);
    }

    /**
     * The token, lang, from_ride_id and lc are forwarded in that order.
     */
    public b_2<o_2> getMessages(String access_token, String lang, String from_ride_id, String till_ride_id, String lc) {
        return messageService.getMessages(access_token, lang, from_ride_id, lc);
    }

    /**
     * The body is {"message_ids":[...]} in list order. An empty list sends an empty array.
     */
    public b_2<Void> markMessagesRead(String access_token, ArrayList<Integer> readMessages, String lang, String lc) {

        JSONObject body = new JSONObject();
        try {

            JSONArray messages = new JSONArray();
            for (int i = 0; i < readMessages.size(); i++) {
                messages.put(readMessages.get(i));
            }

            body.put("message_ids", messages);
        } catch (Exception e) {
        }

        RequestBody b = RequestBody.e(MediaType.f("application/json; charset=utf-8"), body.toString());
        return messageService.markMessagesRead(access_token, lang, lc, b);
    }
}
