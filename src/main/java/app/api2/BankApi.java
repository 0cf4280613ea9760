package app.api2;

import app.api3.StatementApi;
import k7.o_2;
import si.b_2;

public class BankApi {
    StatementApi remote = new StatementApi();

    public b_2<o_2> getBankAccount(String id, int driverId) {
   return remote.getStatement(id, driverId);
    }

    /**
     * All six arguments, including limit, are forwarded in the same order with no checks.
     */
    public b_2<Void> updateBankAccount(String id, String driverId, String path, String param1, String param2, int limit) {
        return remote.requestStatement(id, driverId, path, param1, param2, limit);
    }
}
