/*
 * Sends blocking HTTP GET or POST requests with the Apache HttpClient and returns the response
 * body as a String. The two-argument makeServiceCall checks connectivity through isOnline before
 * sending; the three-argument form sends straight away. Failures are never thrown. They come back
 * as text containing "!Error!" after a label for the kind of failure, so callers must inspect the
 * returned string. Each successful body is also kept in the static lastResponse.
 */
package com.LanmeRio.hajidanumrah.Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {

    /**
     * Shared by all instances and overwritten by every successful call.
     */
    static String lastResponse;
    /**
     * Passed as the method argument to choose between the GET and POST branches.
     */
    public final static int GET = 1;
    public final static int POST = 2;
    private Context mContext;

    public ServiceHandler(Context c) {
        mContext = c;
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // NetworkInfo is null when there is no active network, so this returns true only for a
        // network that exists and reports connected.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public String makeServiceCall(String url, int method) {
        if (isOnline()) {
            return this.makeServiceCall(url, method, null);
        } else {
            // When offline, no request is made and this fixed error text is returned.
            return "Network Connection !Error!";
        }
    }

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            // http client
            DefaultHttpClient httpClient = new DefaultHttpClient();
            final HttpParams httpParams = httpClient.getParams();
            // Allows 15000 ms, which is 15 seconds, to connect and 15 seconds of silence while
            // reading; a timeout ends up in the SocketTimeout branch below.
            final int connectionTimeout = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            final int socketTimeout = 15000;
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;

            // Checking http request method type
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                // adding post params
                if (params != null) {
                    // The parameters are form-url-encoded into the request body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }

                httpResponse = httpClient.execute(httpPost);

            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    // For example, pairs a=1 and b="x y" become "a=1&b=x+y", which is appended
                    // after "?".
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);

                httpResponse = httpClient.execute(httpGet);

            }
            httpEntity = httpResponse.getEntity();
            return lastResponse = EntityUtils.toString(httpEntity);
        } catch (UnsupportedEncodingException e) {
            return "unsuporrtedEncoding !Error! " + e.toString();
        } catch (ClientProtocolException e) {
            return "ClientProtocol !Error! " + e.toString();
        } catch (SocketTimeoutException e) {
            return "SocketTimeout !Error! " + e.toString();
        } catch (IOException e) {
            return "I/O !Error! " + e.toString();
        }
    }
}
