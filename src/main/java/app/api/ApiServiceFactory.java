package app.api;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import app.analytics.AppConfig;

/**
 * Factory for creating the Retrofit instance with HTTP client configuration.
 */
public class ApiServiceFactory {
    // Static factory for HTTP client
    private static OkHttpClient createHttpClient() {
        // Configure logging interceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only request and response lines, keeping Authorization headers and bodies out
        // of the log; each createRetrofit call builds a new client.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Build HTTP client with the logging interceptor and a 60 second timeout
        return new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
    }

    // Static factory for Retrofit service
    public static Retrofit createRetrofit() {
        // Configure and build Retrofit instance
        return new Retrofit.Builder()
                .client(createHttpClient()) // Use custom HTTP client
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .baseUrl(AppConfig.driverGoApiUrl) // Set base URL from config
                .build();
    }
}
