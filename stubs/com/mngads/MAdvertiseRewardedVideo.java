// Stand-in for the MNG Ads (Bluestack) SDK's rewarded video: every load fails with "no fill" on the main thread.
package com.mngads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mngads.listener.MAdvertiseRewardedVideoListener;
import com.mngads.util.MNGPreference;

public class MAdvertiseRewardedVideo {
    private MAdvertiseRewardedVideoListener listener;

    public MAdvertiseRewardedVideo(Context context) {
    }

    /**
     * The placement id is ignored here, unlike the SDK, which loads ads for that placement.
     */
    public void setPlacementId(String placementId) {
    }

    public void setRewardedVideoListener(MAdvertiseRewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadRewardedVideo(MNGPreference preference) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRewardedVideoError(new Exception("no fill"));
        });
    }

    public boolean isRewardedVideoReady() {
        return false;
    }

    public boolean showRewardedVideo() {
        return false;
    }

    public void releaseMemory() {
        listener = null;
    }
}
