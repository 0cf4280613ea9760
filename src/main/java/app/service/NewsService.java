package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.CommissionApi;
import callback.ApiCallback;
import session.SessionManager;

import org.json.JSONObject;

public class NewsService extends ResponseHandler {

    private Context context;

    private CommissionApi api = new CommissionApi();

    public NewsService(Context context) {
        this.context = context;
    }

    /**
     * checkTokenHeaders and handleResponse both see the response before it is parsed here. On 200
     * the parsed JSONObject is passed on whole, and text that is not a JSON object goes to
     * onError. For values other than 200 and 500, this method itself calls nothing.
     */
    private void handleNewsResponse(final ApiCallback<JSONObject> callback, si.b0_2<k7.o_2> response) {
        super.checkTokenHeaders(context, callback, response);
        JSONObject jsonObject;
        super.handleResponse(callback, response);
        if (response.b() == 200) {
            try {
                jsonObject = new JSONObject(response.a().toString());
                Log.wtf("NEWS" , " response  : " + jsonObject);

                callback.onSuccess(jsonObject);

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.b() == 500) {
            callback.onError("Internal Issue ");
        }

    }

    /**
     * Same as handleNewsResponse, except that every value other than 200 is reported with the
     * number appended, for example "Internal Issue 404".
     */
    private void handleWhatsNewResponse(final ApiCallback<JSONObject> callback, si.b0_2<k7.o_2> response) {
        super.checkTokenHeaders(context, callback, response);
        JSONObject jsonObject;
        super.handleResponse(callback, response);
        if (response.b() == 200) {
            try {
                jsonObject = new JSONObject(response.a().toString());
                Log.wtf("WHATSNEW" , " response  : " + jsonObject);

                callback.onSuccess(jsonObject);

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            callback.onError("Internal Issue " + response.b());
        }
    }

    /**
     * pageNo is passed through unchanged. The stored Id is parsed first, and a non-integer value
     * throws after onStart.
     */
    public void getNews(final ApiCallback callback, int pageNo) {

        callback.onStart();

        Log.wtf("NEWS" , "NEWS");

        si.b_2<k7.o_2> signupCall = api.getCommission("Bearer " + SessionManager.getString("Security_token", context), Integer.parseInt(SessionManager.getString("Id", context)), pageNo);

        signupCall.t0(new si.d_2<k7.o_2>() {
            @Override
            public void a(si.b_2<k7.o_2> call, Throwable t) {


                callback.onError("Something went wrong");

            }


            @Override
            public void b(si.b_2<k7.o_2> call, si.b0_2<k7.o_2> response) {


                handleNewsResponse(callback, response);
            }
        });
    }

    public void getWhatsNew(final ApiCallback callback) {

        callback.onStart();

        si.b_2<k7.o_2> signupCall = api.getCommissionSummary("Bearer " + SessionManager.getString("Security_token", context));

        signupCall.t0(new si.d_2<k7.o_2>() {

            @Override
            public void a(si.b_2<k7.o_2> call, Throwable t) {


                callback.onError("Something went wrong");

            }


            @Override
            public void b(si.b_2<k7.o_2> call, si.b0_2<k7.o_2> response) {


                handleWhatsNewResponse(callback, response);
            }
        });

    }

}
