package com.LanmeRio.hajidanumrah.networks;

/**
 * Builds the ApiService Retrofit interface against baseUrl.
 */
public class ApiUtils {

    private ApiUtils() {
    }

    /**
     * This field can be reassigned, but RetrofitClient keeps the first client it builds, so a
     * change made after the first call has no effect.
     */
    public static String baseUrl = "http://books-server.example";

    public static ApiService getAPIService() {
        return RetrofitClient.getClient(baseUrl).create(ApiService.class);
    }
}
