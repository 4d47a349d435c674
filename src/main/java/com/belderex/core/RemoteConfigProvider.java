/*
 * Dagger factory type for the FirebaseRemoteConfig binding. Dagger calls the static method, which
 * throws a NullPointerException rather than handing a null config to dependents.
 */
package com.belderex.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RemoteConfigProvider implements Factory<FirebaseRemoteConfig> {
   /**
    * Static provider over RemoteConfigHolder. The result passes through Preconditions.checkNotNullFromProvides.
    */
   public static FirebaseRemoteConfig provideRemoteConfig() {
      return Preconditions.checkNotNullFromProvides(RemoteConfigHolder.INSTANCE.getRemoteConfig());
   }
}
