package remoteconfig

import com.belderex.core.RemoteConfig

/**
 * The Remote Config values that view models, the notification handlers and the premium receiver
 * read by name. Each falls back to RemoteConfig's own default when the key is not set: an empty
 * secret key, -1 for the numbers, and the notification cache off.
 */
class RemoteConfigHelper(private val remoteConfig: RemoteConfig) {

    /** Whether received notifications are stored in the notification cache. */
    fun isEnabled(): Boolean = isNotificationCacheEnabled()

    fun isNotificationCacheEnabled(): Boolean = remoteConfig.getBoolean(NOTIFICATION_CACHE_ENABLED, false)

    /** Key of the premium status that the sister app shares; empty when none is configured. */
    fun getSecretKey(): String = remoteConfig.getString(SECRET_KEY)

    fun competitionId(): Long = remoteConfig.getLong(COMPETITION_ID)

    fun getDefaultRound(): Long = remoteConfig.getLong(DEFAULT_ROUND)

    /** Seconds between refreshes of a table. */
    fun refreshTime(): Long = remoteConfig.getLong(REFRESH_TIME)

    fun getConfigValue(): Long = remoteConfig.getLong(CONFIG_VALUE)

    companion object {
        const val NOTIFICATION_CACHE_ENABLED = "notification_cache_enabled"
        const val SECRET_KEY = "secret_key"
        const val COMPETITION_ID = "competition_id"
        const val DEFAULT_ROUND = "default_round"
        const val REFRESH_TIME = "refresh_time"
        const val CONFIG_VALUE = "config_value"
    }
}
