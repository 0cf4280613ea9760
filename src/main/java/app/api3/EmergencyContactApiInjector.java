package app.api3;

import si.c0_2;

public final class EmergencyContactApiInjector {
    /**
     * Must run inside the constructor's inject call, before component is read.
     */
    public static void injectComponent(EmergencyContactApi target, c0_2 component) {
        target.component = component;
    }
}
