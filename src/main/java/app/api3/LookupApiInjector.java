package app.api3;

import si.c0_2;

public final class LookupApiInjector {
    public static void injectRetrofit(LookupApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
