package app.api3;

import si.c0_2;

public final class VehicleApiInjector {
    /**
     * Must run inside the constructor's inject call, before component is read.
     */
    public static void injectComponent(VehicleApi target, c0_2 component) {
        target.component = component;
    }
}
