package app.api2;

import java.util.ArrayList;

import app.api3.MessageApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Chat configuration calls, forwarded to MessageApi.
 */
public class ChatApi {
    MessageApi remote = new MessageApi();

    public Call<JsonObject> getChatConfig(String token, String versionName, String versionCode, String clientId, String tripId) {
        return remote.getChatConfiguration(token, versionName, versionCode, clientId, tripId);
    }

    /**
     * The id list goes second to MessageApi, which sends it as the body.
     */
    public Call<Void> markReadStatus(String token, String roomId, String clientType, ArrayList<Integer> messageIds) {
        return remote.markReadStatus(token, messageIds, roomId, clientType);
    }
}
