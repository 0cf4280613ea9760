/*
 * Loads the noticeboard feed through NoticeboardApi, either whole for one vehicle id or by
 * category and page. Each public method rejects an empty id with onError before any request or
 * onStart; otherwise it calls onStart and enqueues the call. The matching handler passes a 200
 * body to onSuccess and turns every other status into a generic onError. Unlike the auth handlers,
 * neither handler calls the base handleResponse.
 */
package app.service;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.api2.NoticeboardApi;
import callback.ApiCallback;
import logging.AppLogger;

import com.melrara.driver.repository.api.response.noticeboardResp.NewsfeedMain;

public class NewsfeedRepository extends ResponseHandler{

    /**
     * One API instance is created per repository and shared by both fetch methods.
     */
    private NoticeboardApi newsfeedApi = new NoticeboardApi();
    private Context context;

    public NewsfeedRepository(Context context) {
        this.context = context;
    }

    /**
     * Only status 200 counts as success, and the parsed NewsfeedMain body is passed on unchanged;
     * a 204 or a 500 alike yields "Something went wrong!".
     */
    private void handleFeedResponse(ApiCallback callback, Response<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.code());
        if (response.code() == 200) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("Something went wrong!");
        }
    }

    private void handleFeedSecondaryResponse(ApiCallback callback, Response<NewsfeedMain> response) {
        AppLogger.d("RX_NF", " response code : " + response.code());
        if (response.code() == 200) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("Something went wrong!");
        }
    }

    /**
     * An empty data string is reported as a missing vehicle id; data must be non-null, since
     * isEmpty is called on it.
     */
    public void fetchNewsfeed(ApiCallback callback, String token, String data) {
        if (data.isEmpty()) {
            callback.onError("Vehicle id is empty");
        } else {
            callback.onStart();
            newsfeedApi.getNoticeboard(token, data).enqueue(new Callback<NewsfeedMain>() {
                @Override
                public void onFailure(Call<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<NewsfeedMain> call, Response<NewsfeedMain> response) {
                    handleFeedResponse(callback, response);
                }
            });
        }
    }


    /**
     * Same flow as fetchNewsfeed, but id and page go to the category endpoint and responses go to
     * the secondary handler.
     */
    public void fetchNewsfeedWithFilter(ApiCallback callback, String token, String id, String page) {
        if (id.isEmpty()) {
            callback.onError("Vehicle id is empty");
        } else {
            callback.onStart();
            newsfeedApi.getNoticeboardByCategory(token, id, page).enqueue(new Callback<NewsfeedMain>() {
                @Override
                public void onFailure(Call<NewsfeedMain> call, Throwable t) {
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<NewsfeedMain> call, Response<NewsfeedMain> response) {
                    handleFeedSecondaryResponse(callback, response);
                }
            });
        }

    }
}
