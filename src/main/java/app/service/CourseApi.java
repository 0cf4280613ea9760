/*
 * Fetches e-learning progress counts and links for the signed-in user. getCourses reads the stored
 * token and Id from SessionManager and queues one asynchronous request. A transport failure goes
 * straight to onError with fixed text, and any HTTP reply goes to handleCourseResponse, which
 * builds an ELearningProgress from the reply's "data" object.
 */
package app.service;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.api2.AccountApi;
import callback.ApiCallback;
import model.ELearningProgress;
import session.SessionManager;

public class CourseApi extends ResponseHandler {
    private AccountApi courseService;
    private Context context;

    public CourseApi(Context context) {
        this.courseService = new AccountApi();
        this.context = context;
    }

    public void getCourses(final ApiCallback apiCallback, int driverId) {
        apiCallback.onStart();
        Log.wtf("Courses", "Courses");
        // The Authorization value is "Bearer " followed by the stored token. Integer.parseInt of
        // the stored Id runs before enqueue, so a non-numeric Id throws to the caller after
        // onStart has already fired.
        this.courseService.getLayupCourses("Bearer " + SessionManager.getString("Security_token", this.context), Integer.parseInt(SessionManager.getString("Id", this.context))).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleCourseResponse(apiCallback, response);
            }
        });
    }

    private void handleCourseResponse(ApiCallback<ELearningProgress> apiCallback, retrofit2.Response<com.google.gson.JsonObject> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        super.handleResponse(apiCallback, apiResponse);
        // Both inherited checks run first on every reply, and then the status code picks the
        // outcome. 200 is parsed, 500 gives fixed text, and any other code goes to onError as its
        // decimal text, so 404 becomes "404".
        if (apiResponse.code() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(apiResponse.body().toString());
                Log.wtf("Courses", "" + jsonObject.toString());
                // The four counts are read with getInt and the six links with getString, all under
                // "data". A missing key throws JSONException, and the catch sends its toString to
                // onError, so onSuccess never gets a partly filled object.
                ELearningProgress eLearningProgress = new ELearningProgress(jsonObject.getJSONObject("data").getInt("assigned_courses"), jsonObject.getJSONObject("data").getInt("completed_courses"), jsonObject.getJSONObject("data").getInt("assigned_quizes"), jsonObject.getJSONObject("data").getInt("completed_quizes"), jsonObject.getJSONObject("data").getString("course_url"), jsonObject.getJSONObject("data").getString("quizzes_url"), jsonObject.getJSONObject("data").getString("ideabox_url"), jsonObject.getJSONObject("data").getString("points_url"), jsonObject.getJSONObject("data").getString("badges_url"), jsonObject.getJSONObject("data").getString("rankmap_url"));
                Log.wtf("NEWS", " response  : " + jsonObject);
                apiCallback.onSuccess(eLearningProgress);
            } catch (Exception e) {
                Log.wtf("NEWS", " response  : " + e.toString());
                apiCallback.onError(e.toString());
            }
        } else if (apiResponse.code() == 500) {
            apiCallback.onError("Internal Issue ");
        } else {
            apiCallback.onError("" + apiResponse.code());
        }
    }
}
