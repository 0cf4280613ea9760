package app.api3;

import si.c0_2;

public final class AlipayApiInjector {
    /**
     * Fills the field that alipayService is built from in AlipayApi's constructor.
     */
    public static void injectRetrofitSecondary(AlipayApi target, c0_2 retrofitSecondary) {
        target.retrofitSecondary = retrofitSecondary;
    }

    /**
     * Fills the field that payService is built from.
     */
    public static void injectRetrofit(AlipayApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
