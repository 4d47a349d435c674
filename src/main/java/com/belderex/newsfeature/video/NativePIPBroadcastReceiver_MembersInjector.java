/*
 * Fills the videoOverlayChannel field of a NativePIPBroadcastReceiver. injectMembers fetches a
 * channel from the wrapped provider on each call and assigns it through the static
 * injectVideoOverlayChannel, which can also be called directly.
 */
package com.belderex.newsfeature.video;

import dagger.MembersInjector;

import javax.inject.Provider;

import overlay.VideoOverlayChannel;

public final class NativePIPBroadcastReceiver_MembersInjector implements MembersInjector {
	private final Provider videoOverlayChannelProvider;

	public NativePIPBroadcastReceiver_MembersInjector(Provider videoOverlayChannelProvider) {
		this.videoOverlayChannelProvider = videoOverlayChannelProvider;
	}

	public void injectMembers(Object instance) {
		// This untyped overload casts and delegates, and throws for any other type.
		injectMembers((NativePIPBroadcastReceiver) instance);
	}

	public void injectMembers(NativePIPBroadcastReceiver instance) {
		injectVideoOverlayChannel(instance, (VideoOverlayChannel) videoOverlayChannelProvider.get());
	}

	public static MembersInjector create(Provider videoOverlayChannelProvider) {
		return new NativePIPBroadcastReceiver_MembersInjector(videoOverlayChannelProvider);
	}

	public static void injectVideoOverlayChannel(NativePIPBroadcastReceiver instance, VideoOverlayChannel channel) {
		instance.videoOverlayChannel = channel;
	}
}
