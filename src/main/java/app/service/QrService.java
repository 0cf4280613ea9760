/*
 * Drives QR payments through QrPaymentApi: creating a payment, checking its status, and
 * downloading QR images that are decoded into bitmaps. JSON replies go to the inherited
 * handleResponse. The status check then reads payment_status and payment_method itself and builds
 * a QRAllActivity.PaymentResult from them. Image downloads report through an ImageCallback, which
 * receives the target ImageView and a boolean that is true only for loadAlipayQrImage.
 */
package app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melrara.driver.activity.trip.QRAllActivity;
import com.melrara.driver.repository.api.request.AlipayQrRequest;

import java.io.InputStream;

import org.json.JSONObject;

import app.api2.QrPaymentApi;
import callback.ApiCallback;
import app.callback.ImageCallback;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QrService extends ResponseHandler {

    private QrPaymentApi qrApi = new QrPaymentApi();
    private Context context;

    public QrService(Context context) {
        this.context = context;
    }

    /**
     * All handling of the response, success and error alike, is left to the inherited
     * handleResponse. Only transport failures are reported here, with an onFailure prefix.
     */
    public void createPaymentQr(final ApiCallback callback, String trackingId, okhttp3.RequestBody body) {

        callback.showLoading();

        qrApi.createPayment(trackingId, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                callback.onError("onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleResponse(callback, response);
            }
        });
    }

    public void checkQrPaymentStatus(final ApiCallback callback, String trackingId, int trip_id, int serviceId) {

        callback.showLoading();

        qrApi.checkPaymentStatus(trackingId, trip_id, serviceId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                callback.onError("onFailure : " + e.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // handleResponse runs before the checks below, so any callback it makes comes
                // first. This method then adds its own result for 200 and 500.
                handleResponse(callback, response);
                JSONObject jobj;
                try {
                    if (response.code() == 400) {
                        // A 400 only logs the full error body and makes no callback.
                        // errorBody().string() consumes the stream, so the body can be read only
                        // once.
                        Log.d("QR", "CHECK QR ERROR - FULL RESPONSE: " + response.errorBody().string());
                    } else if (response.code() == 200) {
                        jobj = new JSONObject(response.body().toString());
                        int paymentstatus = jobj.getInt("payment_status");
                        int method = jobj.getInt("payment_method");
                        Log.i("QR Status", "payment status" + jobj.toString());
                        // Only payment_status 1 counts as paid and returns the payment_method id.
                        // Any other status, for example 0 or 2, reports the error code 190007, and
                        // so does a 500 reply.
                        if (paymentstatus == 1) {
                            QRAllActivity.PaymentResult result = new QRAllActivity.PaymentResult();
                            result.paymentMethodId = method;
                            result.message = "Sucess";
                            callback.onSuccess(result);
                        } else {
                            callback.onError("190007");
                        }
                    } else if (response.code() == 500) {
                        callback.onError("190007");
                    }

                }

                catch (Exception e) {
                    // Lands here when payment_status or payment_method is missing, or when the
                    // body of a 200 reply is null.
                    Log.i("QR Status", "exception" + e.toString());
                    callback.onError(e.toString());
                }

                }


        });
    }

    // Load Alipay QR Image
    public void loadAlipayQrImage(final ImageCallback callback, AlipayQrRequest request, final ImageView imageView, String orderCode) {
        // Retrofit leaves body() null for unsuccessful status codes, so any non-2xx reply ends in
        // onImageError without an attempt to decode.
        callback.showLoading();
        qrApi.loadAlipayQr(request, orderCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callback.onImageError("onFailure : " + e.getMessage(), true);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    InputStream input = response.body().byteStream();
                    // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                    // image, and that null is passed on to onImageLoaded unchanged.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    callback.onImageLoaded(bitmap, imageView, true);

                } else {
                    callback.onImageError("Response Body Empty", true);
                }
            }
        });
    }
    // Load Alipay QR Image
    public void loadAlipayQrImageUnflagged(final ImageCallback callback, AlipayQrRequest request, final ImageView imageView, String orderCode) {
        // Same download and decode as loadAlipayQrImage but through loadAlipayQrUnflagged, and
        // every callback gets false as its last argument.
        callback.showLoading();
        qrApi.loadAlipayQrUnflagged(request, orderCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callback.onImageError("onFailure : " + e.getMessage(), false);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                if (response.body() != null) {

                    InputStream input = response.body().byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    callback.onImageLoaded(bitmap, imageView, false);

                } else {
                    callback.onImageError("Response Body Empty", false);
                }
            }
        });
    }

    /**
     * Fetches the image by code and orderCode instead of a request object. The decode and error
     * paths match the two loaders above, with false as the flag.
     */
    public void loadQrImageByCode(final ImageCallback callback, String code, String orderCode, final ImageView imageView) {
        callback.showLoading();
        qrApi.loadQrImageByCode(code, orderCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                callback.onImageError("onFailure : " + e.getMessage(), false);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {

                    InputStream input = response.body().byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    callback.onImageLoaded(bitmap, imageView, false);

                } else {
                    callback.onImageError("Response Body Empty", false);
                }
            }
        });
    }

}
