// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry serves here.
// Requests go out through OkHttp (served); answers come back on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** Cancels the requests running under the tag; their listeners hear nothing more. */
    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
