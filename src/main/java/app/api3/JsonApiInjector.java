package app.api3;

import si.c0_2;

public final class JsonApiInjector {
    /**
     * Must run inside the constructor's inject call, before component is read.
     */
    public static void injectComponent(JsonApi target, c0_2 component) {
        target.component = component;
    }
}
