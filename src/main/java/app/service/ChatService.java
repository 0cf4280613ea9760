/*
 * Fetches chat configuration and sends a read-status update for a list of client user ids through
 * ChatApi. Each Retrofit reply becomes an onSuccess or onError on the given callback. The
 * configuration request carries the app's version name and version code, read from the package
 * manager. Its whole JSON body is mapped by Gson into ChatConfigurationResponse.
 */
package app.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api2.ChatApi;
import callback.ApiCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatService extends ResponseHandler {

    ChatApi chatApi = new ChatApi();
    private Context context;

    public ChatService(Context context) {
        this.context = context;
    }


    public void fetchChatConfig(final ApiCallback callback, String driverId, String clientId, String clientSecret) {
        callback.showLoading();

        // If the package lookup fails, both values keep their initial empty values and the request
        // is still sent.
        String versionName = "";
        String buildVersion = "";
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            // versionCode is an int, so concatenation turns it into text; for example 42 becomes
            // "42".
            buildVersion = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        chatApi.getChatConfig(
                driverId,
                versionName,
                buildVersion,
                clientId,
                clientSecret
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleChatConfig(callback, response);
            }
        });
    }

    /**
     * There is no showLoading call here, and only status 204 counts as success. A 200 reply is
     * reported as the error "200".
     */
    public void updateChatSettings(final ApiCallback<String> callback, String driverId, ArrayList<Integer> clientUserIds, String clientId, String clientSecret) {

        chatApi.markReadStatus(
                driverId,
                clientId,
                clientSecret,
                clientUserIds).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 204) {
                    callback.onSuccess("Updated");
                } else {
                    callback.onError("" + response.code());
                }
            }
        });
    }

    /**
     * Unlike the boost handlers, this one calls neither checkTokenHeaders nor handleResponse, and
     * it maps the whole body rather than a data object. Parsing errors are caught only inside the
     * 200 branch.
     */
    private void handleChatConfig(ApiCallback<ChatConfigurationResponse> callback, Response<JsonObject> response) {
        switch (response.code()) {
            case 200:
                try {

                    JSONObject currentTask;
                    Log.i("CHAT", "" + response.body().toString());
                    currentTask = new JSONObject(response.body().toString());
                    callback.onSuccess(new Gson().fromJson(currentTask.toString(), ChatConfigurationResponse.class));
                } catch (Exception e) {
                    callback.onError(e.toString());
                }
                break;
            // A 400 and every other code both end in onError, with the code appended to a fixed
            // message.
            case 400:
                callback.onError("Something went wrong " + response.code());
                break;
            default:
                callback.onError("Something went wrong" + response.code());
                break;
        }
    }
}
