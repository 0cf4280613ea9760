/*
 * Passes the token and LogRequest to LodBodyApi.sendLog and returns its bodiless Call without
 * executing it.
 */
package app.api2;

import app.api3.LodBodyApi;
import app.log.model.LogRequest;
import retrofit2.Call;

public class DocumentUploadApi {
    LodBodyApi remote = new LodBodyApi();
    public Call<Void> sendLog(String token, LogRequest logs){
        return remote.sendLog(token,logs);
    }
}
