package app.api3;

import si.c0_2;

public final class AuthApiInjector {
    /**
     * Must run inside the constructor's inject call, before component is read.
     */
    public static void injectComponent(AuthApi target, c0_2 component) {
        target.component = component;
    }
}
