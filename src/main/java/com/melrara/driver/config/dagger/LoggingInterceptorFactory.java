/*
 * Stateless provider of the HTTP logging interceptor. The shared INSTANCE returns a new
 * interceptor from RetrofitModule.getLoggingInterceptor on each get, and checkNotNull rejects a
 * null result with NullPointerException.
 */
package com.melrara.driver.config.dagger;

public final class LoggingInterceptorFactory implements javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> {
    private static final LoggingInterceptorFactory INSTANCE = new LoggingInterceptorFactory();

    public static LoggingInterceptorFactory getInstance() {
        return INSTANCE;
    }

    public static okhttp3.logging.HttpLoggingInterceptor provideLoggingInterceptor() {
        return dagger.internal.Preconditions.checkNotNull(RetrofitModule.getLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public okhttp3.logging.HttpLoggingInterceptor get() {
        return provideLoggingInterceptor();
    }
}
