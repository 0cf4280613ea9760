/*
 * Stand-in for the Google Play Store side of in-app updates. The served library
 * (com.google.android.play:app-update) runs unchanged, and its own testing class
 * FakeAppUpdateManager plays the store: AppUpdateManagerFactory.create keeps the object that makes
 * managers in a static field, and install() puts one there that hands out a FakeAppUpdateManager.
 * The store says "no update" until the host calls setUpdateAvailable on manager(). The field's
 * class has an obfuscated name that changes between releases, so it is found by its shape.
 *
 * install() must run inside the Robolectric sandbox (the field belongs to the sandbox's copy of
 * the library), before the first screen that asks for updates, and again in each test.
 */
package playservices.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public final class FakePlayStore {

    private static final String PACKAGE = "com.google.android.play.core.appupdate.";
    private static FakeAppUpdateManager manager;

    private FakePlayStore() {
    }

    /** Plants a fresh store; every AppUpdateManagerFactory.create then returns its manager. */
    public static synchronized FakeAppUpdateManager install(Context context) {
        manager = new FakeAppUpdateManager(context);
        Field field = findFactoryField();
        try {
            field.setAccessible(true);
            field.set(null, Proxy.newProxyInstance(field.getType().getClassLoader(), new Class<?>[]{field.getType()},
                    (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("toString") ? "FakePlayStore" : manager));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot set " + field, e);
        }
        return manager;
    }

    /** The manager the app gets: set what the store offers, and see what the app asked for. */
    public static synchronized FakeAppUpdateManager manager() {
        return manager;
    }

    /** The static field, of an interface type with one method returning AppUpdateManager. */
    private static Field findFactoryField() {
        ClassLoader cl = AppUpdateManagerFactory.class.getClassLoader();
        String letters = "abcdefghijklmnopqrstuvwxyz";
        for (int i = -1; i < 26; i++) {
            for (int j = 0; j < 26; j++) {
                String name = "zz" + (i < 0 ? "" : String.valueOf(letters.charAt(i))) + letters.charAt(j);
                Class<?> c;
                try {
                    c = Class.forName(PACKAGE + name, false, cl);
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType().isInterface() && makesManagers(f.getType())) {
                        return f;
                    }
                }
            }
        }
        throw new IllegalStateException("the app-update library's manager factory field was not found");
    }

    private static boolean makesManagers(Class<?> type) {
        Method[] methods = type.getDeclaredMethods();
        return methods.length == 1 && methods[0].getParameterCount() == 0 && methods[0].getReturnType() == AppUpdateManager.class;
    }
}
