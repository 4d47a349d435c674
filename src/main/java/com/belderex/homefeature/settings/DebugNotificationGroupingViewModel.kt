/*
 * Backs a debug screen for notification grouping. Three string preferences hold local overrides
 * for match, news and flex notifications; each is exposed as live data and written by its own
 * setter. Three getters read the matching behaviour values from remote config alongside them.
 * Reads and writes use the same key per kind, which keeps each live value in step with its setter.
 */
package com.belderex.homefeature.settings

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import com.belderex.core.RemoteConfig
import app.analytics.stringPreference
import app.preferences.PreferenceLiveData

class DebugNotificationGroupingViewModel(application: Application,
                                         private val sharedPreferences: SharedPreferences,
                                         private val remoteConfig: RemoteConfig) : AndroidViewModel(application
) {


    /**
     * Each override defaults to an empty string when unset; the key here must match the one its
     * setter writes.
     */
    val matchGrouping: PreferenceLiveData<String?> = sharedPreferences.stringPreference("PREF_ITEM_DEBUG_MATCH_NOTIFICATION_GROUPING", "")

    val newsGrouping: PreferenceLiveData<String?> = sharedPreferences.stringPreference("PREF_ITEM_DEBUG_NEWS_NOTIFICATION_GROUPING", "")

    val flexGrouping: PreferenceLiveData<String?> = sharedPreferences.stringPreference("PREF_ITEM_DEBUG_FLEX_NOTIFICATION_GROUPING", "")

    /**
     * Reads remote config on every call with no caching, passing an empty default.
     */
    fun getFlexBehaviour() = remoteConfig.getString(
        "flex_notification_behaviour", ""
    )


    fun getMatchBehaviour() = remoteConfig.getString(
        "match_notification_behaviour", ""
    )


    fun getNewsBehaviour() = remoteConfig.getString(
        "news_notification_behaviour", ""
    )


    /**
     * The KTX edit block applies by default, so the write completes asynchronously after this call
     * returns.
     */
    fun setFlexGrouping(value: String){
        sharedPreferences.edit {
            putString("PREF_ITEM_DEBUG_FLEX_NOTIFICATION_GROUPING", value)
        }
    }

    /**
     * Same write path as the flex setter, under the match key.
     */
    fun setMatchGrouping(value: String){
        sharedPreferences.edit {
            putString("PREF_ITEM_DEBUG_MATCH_NOTIFICATION_GROUPING", value)
        }
    }

    /**
     * Same write path as the flex setter, under the news key.
     */
    fun setNewsGrouping(value: String){
        sharedPreferences.edit {
            putString("PREF_ITEM_DEBUG_NEWS_NOTIFICATION_GROUPING", value)
        }
    }

}
