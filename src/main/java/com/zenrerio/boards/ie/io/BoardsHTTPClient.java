/*
 * Hands every caller one shared OkHttpClient and builds request URLs for it. Each URL is the host,
 * which the boards.api.url system property replaces when set, followed by the relative path, a key
 * parameter and the current time in milliseconds.
 */
package com.zenrerio.boards.ie.io;

import okhttp3.OkHttpClient;

class BoardsHTTPClient {
    private static final OkHttpClient client = new OkHttpClient();
    private static final String BASE_URL = "https://api.forum.example";
    private static final String USER_KEY = "YOUR_API_KEY";

    public static OkHttpClient getAsyncClient() {
        return client;
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // The system property boards.api.url, when set, replaces the fixed host.
        System.out.println("Absolute URL: "+ System.getProperty("boards.api.url", BASE_URL) + relativeUrl);
        // The key is joined with "?", so relativeUrl must carry no query of its own. The timestamp
        // changes on each call, so two calls for "/threads" give different strings.
        return System.getProperty("boards.api.url", BASE_URL) + relativeUrl + "?_key=" + USER_KEY + "&timestamp="+System.currentTimeMillis();
    }
}
