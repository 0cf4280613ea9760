package app.api3;

import app.api.UserApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import javax.inject.Inject;
import k7.o_2;
import si.b_2;
import si.c0_2;

import java.util.HashMap;

/**
 * Holds two UserApi services: one built from a caller-given url, one from the injected
 * secondRetrofit.
 */
public class ChatApi {

    c0_2 retrofit;

    @Inject
    c0_2 secondRetrofit;

    UserApi chatService;
    UserApi secondChatService;

    public ChatApi(String url) {
        // Built here, not injected, so the injector never sets this field.
        retrofit = new c0_2.b_2()
                .b(url).a(ti.a_2.f()).d();
        chatService = retrofit.b(UserApi.class);

        ComponentHolder.getInstance().getComponent().inject(this);
        secondChatService = secondRetrofit.b(UserApi.class);
    }

    public b_2<o_2> updateChatStatus(String userId, String token, boolean status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        return secondChatService.updateDataCallStatus(userId, token, map);
    }

    /**
     * Needs the url constructor; the no-arg constructor leaves chatService null.
     */
    public b_2<o_2> updateChatProfile(String token, String userId, String nickname, String profileUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("nickname", nickname);
        map.put("profile_url", profileUrl);
        return chatService.updateUser(userId, token, map);
    }

    public ChatApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        secondChatService = secondRetrofit.b(UserApi.class);
    }
}
