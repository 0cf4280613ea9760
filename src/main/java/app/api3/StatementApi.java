/*
 * Wraps the income statement service. The constructor injects retrofit and builds
 * statementService, and both methods add "Bearer " to the token. requestStatement packs its string
 * arguments into a JSON body before the call.
 */
package app.api3;

import android.util.ArrayMap;
import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.Map;

import javax.inject.Inject;

import com.google.gson.JsonObject;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StatementApi {

    @Inject Retrofit retrofit;
    app.api.IncomeStatementApi statementService;

    public StatementApi() {
        ComponentHolder.getInstance().getComponent().injectMembers(this);
        statementService = retrofit.create(app.api.IncomeStatementApi.class);
    }

    public Call<JsonObject> getStatement(String token, int driverId) {
        // Only the prefixed token and driverId are sent, with no body.
        return statementService.getIncomeStatementConfig("Bearer " + token, driverId);
    }

    /**
     * tag, dates and email go in the JSON body as given strings. driverId is passed last to the
     * service.
     */
    public Call<Void> requestStatement(String token, String tag, String startDate, String endDate, String email, int driverId) {
        // An ArrayMap holds the four keys, so tag "monthly" gives a body with "tag":"monthly" next
        // to start_date, end_date and email.
        Map<String, Object> body = new ArrayMap<>();
        body.put("tag", tag);
        body.put("start_date", startDate);
        body.put("end_date", endDate);
        body.put("email", email);
        RequestBody b = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(body).toString());
        Log.i("requestStatement", b.toString() + "");
        return statementService.postIncomeStatementRequest("Bearer " + token, b, driverId);
    }
}
