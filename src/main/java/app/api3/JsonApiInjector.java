/*
 * Sets the Retrofit field that the JsonApi constructor builds its service from.
 */
package app.api3;

import retrofit2.Retrofit;

public final class JsonApiInjector {
    public static void injectComponent(JsonApi target, Retrofit component) {
        target.component = component;
    }
}
