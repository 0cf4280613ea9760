package com.melrara.driver.config.dagger;

/**
 * Holds no state, so one shared INSTANCE serves every component that uses it.
 */
public final class LoggingInterceptorFactory implements ve.a_2<fg.a_2> {
    private static final LoggingInterceptorFactory INSTANCE = new LoggingInterceptorFactory();

    public static LoggingInterceptorFactory getInstance() {
        return INSTANCE;
    }

    public static fg.a_2 provideLoggingInterceptor() {
        return vd.b_2.b(RetrofitModule.getLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public fg.a_2 get() {
        // Each call asks RetrofitModule for a newly constructed object.
        return provideLoggingInterceptor();
    }
}
