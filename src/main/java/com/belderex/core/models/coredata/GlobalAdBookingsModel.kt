/*
 * Holds one ad booking as deserialized from JSON by Gson, with every field optional, and exposes
 * its from and to strings as UTC Joda-Time values. The date properties are computed from the
 * strings on each read and are never stored.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and JSON keys
 * that are absent leave their fields null.
 */
data class GlobalAdBookingsModel(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("created_at")
    val createdAt: String? =null,
    @SerializedName("updated_at")
    val updatedAt: String? =null,
    @SerializedName("key")
    val key: String? =null,
    @SerializedName("from")
    val from: String? =null,
    @SerializedName("to")
    val to: String? =null,
    @SerializedName("entity_id")
    val entityId: Int? = null,
    @SerializedName("entity_id_type")
    val entityIdType: String? =null,
    @SerializedName("device_types")
    val deviceTypes: List<Int>? = null,
    @SerializedName("whitelist_countries")
    val whitelistCountries: List<String>? = null,
    @SerializedName("whitelist_apps")
    val whitelistApps: List<String>? = null,
    @SerializedName("blacklist_countries")
    val blacklistCountries: List<String>? = null,
    @SerializedName("blacklist_apps")
    val blacklistApps: List<String>? = null,
    @SerializedName("allow_interstitials")
    val allowInterstitials: Boolean? = null,
    @SerializedName("allow_banners")
    val allowBanners: Boolean? = null,
    @SerializedName("allow_content_ads")
    val allowContentAds: Boolean? = null,
    @SerializedName("allow_native_ads")
    val allowNativeAds: Boolean? = null,
    @SerializedName("script_fallback")
    val scriptFallback: String? =null,
    @SerializedName("global_ads")
    val globalAds: List<GlobalAdModel>? = null,
)
{
    /**
     * Reads from as a UTC DateTime. The pattern needs a literal trailing Z with whole seconds, so
     * a value with milliseconds or a +02:00 offset makes Joda throw IllegalArgumentException.
     */
    val fromDate: DateTime get() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC().parseDateTime(from)
    }
    /**
     * Parses to with the same pattern and UTC zone as fromDate, so the same input format rules
     * apply.
     */
    val toDate: DateTime get() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC().parseDateTime(to)
    }
}
