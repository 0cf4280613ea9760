/*
 * Sends chat-related updates through two Retrofit clients. The first is built here from a
 * caller-given base URL with a Gson converter and is used for profile updates. The second is the
 * injected shared one and is used for the data-call status. Only the URL constructor creates
 * chatService, so updateChatProfile needs an instance made that way; both constructors create
 * secondChatService.
 */
package app.api3;

import app.api.UserApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.util.HashMap;

public class ChatApi {

    Retrofit retrofit;

    @Inject
    Retrofit secondRetrofit;

    UserApi chatService;
    UserApi secondChatService;

    public ChatApi(String url) {
        // Retrofit's builder throws IllegalArgumentException for a base URL whose path does not
        // end in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(url).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
        chatService = retrofit.create(UserApi.class);

        ComponentHolder.getInstance().getComponent().injectMembers(this);
        secondChatService = secondRetrofit.create(UserApi.class);
    }

    public Call<JsonObject> updateDataCallStatus(String token, String driverId, boolean status) {
        HashMap<String, Object> map = new HashMap<>();
        // The body is {status: true} or {status: false}.
        map.put("status", status);
        return secondChatService.updateDataCallStatus(token, driverId, map);
    }

    public Call<JsonObject> updateChatProfile(String token, String userId, String nickname, String profileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("nickname", nickname);
        map.put("profile_url", profileUrl);
        return chatService.updateUser(userId, token, map);
    }

    public ChatApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        secondChatService = secondRetrofit.create(UserApi.class);
    }
}
