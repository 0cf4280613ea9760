/*
 * Sets BookingApi's retrofit field; the existing commonService keeps its old Retrofit.
 */
package app.api3;

import retrofit2.Retrofit;

public final class BookingApiInjector {
    public static void injectRetrofit(BookingApi t, Retrofit s) { t.retrofit = s; }
}
