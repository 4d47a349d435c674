// Stand-in for the Adjust SDK 4.x device id callback (com.adjust.sdk:adjust-android, not served here).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
