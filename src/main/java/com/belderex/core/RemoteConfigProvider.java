package com.belderex.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ti.b_2;

public abstract class RemoteConfigProvider implements vj.a_2 {
   /**
    * Static provider over RemoteConfigHolder. The result passes through b_2.c before the cast.
    */
   public static FirebaseRemoteConfig provideRemoteConfig() {
      return (FirebaseRemoteConfig) b_2.c(RemoteConfigHolder.instance.getRemoteConfig());
   }
}
