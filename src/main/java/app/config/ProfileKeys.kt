package app.config

import app.repository.environmentKey

/** Preference keys of an environment profile, as [environmentKey] prefixes them. */
object ProfileKeys {
    fun forProfile(key: String, profile: String): String = key.environmentKey(profile)

    fun key(key: String, profile: String): String = key.environmentKey(profile)
}
