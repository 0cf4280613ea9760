package app.api2;

import app.api3.ChatApi;
import com.google.gson.JsonObject;
import retrofit2.Call;

/**
 * Call-status calls for CallStatusApi, forwarded to app.api3.ChatApi. updateCallDetails needs the
 * url constructor, because only that one builds the service it uses.
 */
public class SendBirdService {
    ChatApi remote;

    public SendBirdService() {
        remote = new ChatApi();
    }

    public SendBirdService(String url) {
        remote = new ChatApi(url);
    }

    public Call<JsonObject> updateDriverCallStatus(String token, String driverId, boolean isAvailable) {
        return remote.updateDataCallStatus(token, driverId, isAvailable);
    }

    public Call<JsonObject> updateCallDetails(String token, String userId, String nickname, String profileUrl) {
        return remote.updateChatProfile(token, userId, nickname, profileUrl);
    }
}
