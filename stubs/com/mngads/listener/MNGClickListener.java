// Stand-in for the MNG Ads (Bluestack) SDK's click listener.
package com.mngads.listener;

public interface MNGClickListener {
    void onAdClicked();
}
