/*
 * Lazily builds one shared Retrofit instance that uses an OkHttp client and converts JSON bodies
 * with Gson.
 */
package com.LanmeRio.hajidanumrah.networks;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit;

    public static Retrofit getClient(String baseUrl) {
        // Only the first call builds the client; later calls return the same instance even when
        // they pass a different baseUrl.
        if (retrofit == null) {
            // Connecting, reading and writing may each take up to 45 seconds before OkHttp fails
            // the call.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
