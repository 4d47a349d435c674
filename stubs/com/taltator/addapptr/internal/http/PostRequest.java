// Stand-in for the AATKit SDK's HTTP POST request to a bidder: nothing is sent from this build, the request
// fails on the main thread.
package com.taltator.addapptr.internal.http;

import android.os.Handler;
import android.os.Looper;

public class PostRequest {
    public interface RequestListener {
        void onRequestSuccessful(String response);

        void onRequestFailed(String reason);
    }

    public PostRequest(String url, String params, RequestListener listener, String username, String password) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFailed("no network in this build"));
    }
}
