package app.service;

import android.content.Context;
import android.util.Log;

import app.api2.BankApi;
import db.IncomeStatement;
import k7.f_2;
import k7.o_2;
import listener.ApiCallback;
import session.SessionManager;
import si.b0_2;

/**
 * Reads and updates bank data through BankApi. The session token is sent without a "Bearer "
 * prefix, and the "Id" preference must parse as an int.
 */
public class IncomeStatementDomain extends ResponseHandler {
    private Context context;

    private BankApi api = new BankApi();


    public IncomeStatementDomain(Context context) {
        this.context = context;
    }

    private void handleIncomeStatement(ApiCallback<IncomeStatement> apiCallback, b0_2<o_2> response) {
        super.checkTokenHeaders(context , apiCallback , response);
        // Both base-class checks run for every response, before the status test below.
        super.handleResponse(apiCallback, response);

        try {
            if (response.b() == 200) {
                f_2 parser = new f_2();
                // Only the "Data" member is mapped into IncomeStatement. A missing key or a
                // mismatched shape ends in the catch and onError.
                IncomeStatement statement = parser.h(response.a().u("Data").toString(), IncomeStatement.class);
                Log.i("INCOMESTATEMENT COUNT", "" + statement.getCount());

                apiCallback.onSuccess(statement);
            } else {
               // The code is reported as bare text, for example "500".
               apiCallback.onError(""+response.b());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            apiCallback.onError(e.toString());
        }

    }

    public void fetchIncomeStatement(ApiCallback apiCallback) {
        apiCallback.showLoading();
        api.getBankAccount(SessionManager.getPreference("Security_token", context), Integer.parseInt(SessionManager.getPreference("Id" , context))).t0(new si.d_2<o_2>() {
            @Override
            public void a(si.b_2<o_2> call, Throwable t) {

                // The Throwable is dropped, and callers only see this fixed message.
                apiCallback.onError("Something went wrong");
            }

            @Override
            public void b(si.b_2<o_2> call, si.b0_2<o_2> response) {
                handleIncomeStatement(apiCallback, response);
            }
        });
    }

    public void submitRequest(ApiCallback apiCallback, String value1, String value2, String value3, String value4) {
        apiCallback.showLoading();
        si.b_2<Void> voidCall2 = api.updateBankAccount(SessionManager.getPreference("Security_token", context), value1, value2, value3, value4, Integer.parseInt(SessionManager.getPreference("Id" , context)));
        voidCall2.t0(new si.d_2<Void>() {
            @Override
            public void a(si.b_2<Void> call, Throwable t) {

                apiCallback.onError("Something went wrong");
            }

            @Override
            public void b(si.b_2<Void> call, si.b0_2<Void> response) {
                // Only 200 counts as success. Any other code reaches onError as its number.
                if (response.b() == 200) {

                    apiCallback.onSuccess("Request Sent");
                } else {

                    apiCallback.onError(""+response.b());
                }
            }
        });
    }
}
