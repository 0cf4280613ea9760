package app.service;

import android.content.Context;

import app.api2.SettingsApi;
import callback.ApiCallback;
import logging.AppLogger;
import session.SessionManager;

public class FinanceApi extends ResponseHandler {
    private SettingsApi financeService;
    private Context context;

    public FinanceApi(Context context) {
        this.financeService = new SettingsApi();
        this.context = context;
    }

    public void getFinanceSummary(final ApiCallback apiCallback) {
        apiCallback.onStart();
        int parseInt;
        try {
            // The Id is parsed before the request is built, so a non-numeric value means nothing
            // is sent.
            parseInt = Integer.parseInt(SessionManager.getString("Id", this.context));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // As in CourseApi, the token gets a "Bearer " prefix here.
        this.financeService.getSettings("Bearer " + SessionManager.getString("Security_token", this.context), parseInt).t0(new si.d_2<k7.o_2>() {
            @Override
            public void a(si.b_2<k7.o_2> call, Throwable th) {
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void b(si.b_2<k7.o_2> call, si.b0_2<k7.o_2> response) {
                FinanceApi.this.handleFinanceResponse(apiCallback, response);
            }
        });
    }

    /**
     * Unlike the other handlers, this one neither calls handleResponse nor parses the body. On
     * 200, onSuccess receives apiResponse.a() unchanged.
     */
    private void handleFinanceResponse(ApiCallback apiCallback, si.b0_2<k7.o_2> apiResponse) {
        super.checkTokenHeaders(this.context, apiCallback, apiResponse);
        AppLogger.d("FinanceSummary", " response code : " + apiResponse.b());
        if (apiResponse.b() == 200) {
            apiCallback.onSuccess(apiResponse.a());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(apiResponse.b());
            apiCallback.onError(sb.toString());
        }
    }
}
