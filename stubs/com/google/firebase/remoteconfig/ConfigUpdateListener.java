// Stand-in for Firebase Remote Config's update listener (com.google.firebase:firebase-config, not served here).
// The stand-in calls onUpdate after a fetch that downloaded changed values.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
