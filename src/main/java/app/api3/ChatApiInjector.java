package app.api3;

import si.c0_2;

public final class ChatApiInjector {
    /**
     * Only secondRetrofit is injected; retrofit comes from the constructor url.
     */
    public static void injectSecondRetrofit(ChatApi t, c0_2 s) { t.secondRetrofit = s; }
}
