/*
 * Sets the Retrofit field that the EmergencyContactApi constructor builds its service from.
 */
package app.api3;

import retrofit2.Retrofit;

public final class EmergencyContactApiInjector {
    public static void injectComponent(EmergencyContactApi target, Retrofit component) {
        target.component = component;
    }
}
