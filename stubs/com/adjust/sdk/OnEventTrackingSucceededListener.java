// Stand-in for the Adjust SDK 4.x success callback (com.adjust.sdk:adjust-android, not served here): it receives the
// event that the stand-in recorded.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEvent event);
}
