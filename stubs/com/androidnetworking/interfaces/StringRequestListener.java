// Stand-in for Fast Android Networking's listener (com.amitshekhar.android:android-networking, not served here).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
