package com.LanmeRio.hajidanumrah.networks;

public class ApiUtils {

    private ApiUtils() {
    }

    public static String urls = "http://books-server.example";

    public static MInterface getAPIService() {
        return RetrofitClient.getClient(urls).create(MInterface.class);
    }
}
