// Stand-in for the Adjust SDK 4.x failure callback (com.adjust.sdk:adjust-android, not served here). The stand-in
// records every event it is given after start, so it never calls this.
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onFinishedEventTrackingFailed(AdjustEvent event);
}
