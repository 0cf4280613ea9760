/*
 * Lazily creates one holder and, on the first getComponent call, one AppComponentImpl. Every later
 * call returns those same objects, so the whole app shares one set of network providers.
 */
package com.melrara.driver.config.dagger;

public class ComponentHolder {
    private static ComponentHolder instance;
    private AppComponent component;

    public static ComponentHolder getInstance() {
        if (null == instance) {
            instance = new ComponentHolder();
        }
        return instance;
    }

    public AppComponent getComponent() {
        if (null == component) {
            component = AppComponentImpl.builder().build();
        }
        return component;
    }
}
