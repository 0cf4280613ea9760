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

    public Call<JsonObject> getChatConfig(String driverId, String versionName, String versionCode, String clientId, String clientSecret) {
        return remote.getMessages(driverId, versionName, versionCode, clientId, clientSecret);
    }

    /**
     * The id list goes second to MessageApi, which sends it as the body.
     */
    public Call<Void> updateSettings(String driverId, String clientId, String clientSecret, ArrayList<Integer> clientUserIds) {
        return remote.markMessagesRead(driverId, clientUserIds, clientId, clientSecret);
    }
}
