// Stand-in for the MoPub SDK's entry point: initialising needs nothing and completes at once.
package com.mopub.common;

import android.content.Context;

public final class MoPub {
    private static boolean initialized;

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) listener.onInitializationFinished();
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
