/*
 * Exposes Firebase Remote Config through a getter that calls getInstance on every read.
 */
package com.belderex.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigHolder {
    val remoteConfig: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()
}
