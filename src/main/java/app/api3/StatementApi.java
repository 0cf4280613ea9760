package app.api3;

import android.util.ArrayMap;
import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.Map;

import javax.inject.Inject;

import k7.o_2;
import org.json.JSONObject;
import si.b_2;
import si.c0_2;
import uf.MediaType;
import uf.RequestBody;

public class StatementApi {

    @Inject c0_2 retrofit;
    app.api.IncomeStatementApi statementService;

    public StatementApi() {
        ComponentHolder.getInstance().getComponent().inject(this);
        statementService = retrofit.b(app.api.IncomeStatementApi.class);
    }

    public b_2<o_2> getStatement(String deviceId, int id) {
        return statementService.getStatement("Bearer " + deviceId, id);
    }

    /**
     * tag, dates and email go in the JSON body as given strings. id is passed last to the service.
     */
    public b_2<Void> requestStatement(String deviceId, String tag, String startDate, String endDate, String email, int id) {
        Map<String, Object> body = new ArrayMap<>();
        body.put("tag", tag);
        body.put("start_date", startDate);
        body.put("end_date", endDate);
        body.put("email", email);
        RequestBody b = RequestBody.e(MediaType.f("application/json; charset=utf-8"), new JSONObject(body).toString());
        Log.i("requestStatement", b.toString() + "");
        return statementService.requestStatement("Bearer " + deviceId, b, id);
    }
}
