package com.belderex.newsfeature.video;

import overlay.VideoOverlayChannel;

/**
 * Writes the video overlay channel into a NativePIPBroadcastReceiver.
 */
public final class NativePIPBroadcastReceiver_MembersInjector implements gl.a_2 {
	private final sm.a_2 videoOverlayChannelProvider;

	public NativePIPBroadcastReceiver_MembersInjector(sm.a_2 videoOverlayChannelProvider) {
		this.videoOverlayChannelProvider = videoOverlayChannelProvider;
	}

	/**
	 * Any instance that is not a NativePIPBroadcastReceiver throws ClassCastException here.
	 */
	public void injectMembers(Object instance) {
		injectMembers((NativePIPBroadcastReceiver) instance);
	}

	public void injectMembers(NativePIPBroadcastReceiver instance) {
		// Asks the provider on every call, so each injected receiver gets whatever the provider
		// returns at that time.
		injectVideoOverlayChannel(instance, (VideoOverlayChannel) videoOverlayChannelProvider.get());
	}

	public static gl.a_2 create(sm.a_2 videoOverlayChannelProvider) {
		return new NativePIPBroadcastReceiver_MembersInjector(videoOverlayChannelProvider);
	}

	/**
	 * Writes the field directly, so videoOverlayChannel must stay visible to this package.
	 */
	public static void injectVideoOverlayChannel(NativePIPBroadcastReceiver instance, VideoOverlayChannel channel) {
		instance.videoOverlayChannel = channel;
	}
}
