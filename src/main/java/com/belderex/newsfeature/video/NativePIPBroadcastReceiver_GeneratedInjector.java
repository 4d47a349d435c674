package com.belderex.newsfeature.video;

/** Injects NativePIPBroadcastReceiver; its Hilt base (Hilt_NativePIPBroadcastReceiver) calls it on the app's component. */
public interface NativePIPBroadcastReceiver_GeneratedInjector {
    void injectNativePIPBroadcastReceiver(NativePIPBroadcastReceiver receiver);
}
