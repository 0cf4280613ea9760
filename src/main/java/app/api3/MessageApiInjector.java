package app.api3;

import si.c0_2;

public final class MessageApiInjector {
    /**
     * Fills the field that MessageApi's constructor reads right after injection.
     */
    public static void injectRetrofit(MessageApi target, c0_2 retrofit) {
        target.retrofit = retrofit;
    }
}
