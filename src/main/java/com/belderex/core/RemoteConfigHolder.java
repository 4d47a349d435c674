/*
 * Singleton whose getRemoteConfig asks FirebaseRemoteConfig.getInstance for the default instance
 * on each call instead of keeping a reference of its own.
 */
package com.belderex.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ik.Intrinsics;

public final class RemoteConfigHolder {
   public static final RemoteConfigHolder instance = new RemoteConfigHolder();

   private RemoteConfigHolder() {
   }

   public final FirebaseRemoteConfig getRemoteConfig() {
      FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
      Intrinsics.i(remoteConfig, "getInstance(...)");
      return remoteConfig;
   }
}
