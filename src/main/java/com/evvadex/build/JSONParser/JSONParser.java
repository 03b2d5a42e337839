package com.evvadex.build.JSONParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JSONParser {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * POSTs the body to the url and returns the response text. The callers log the result straight
     * away, so a failed call returns an empty string rather than null.
     */
    public static String okhttpPost(String url, RequestBody requestBody) {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
