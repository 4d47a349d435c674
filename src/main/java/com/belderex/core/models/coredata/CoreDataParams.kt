/*
 * Gathers device and app parameters and flattens them into a string map sorted by key, which
 * addAndSort can extend.
 */
package com.belderex.core.models.coredata

import app.analytics.AppSettings
import java.util.Locale
import com.google.gson.annotations.SerializedName

data class CoreDataParams(
    val country: String,
    @SerializedName("device_type")
    val deviceType: Int,
    val language: String,
    @SerializedName("version_code")
    val versionCode: Long,
    @SerializedName("version_name")
    val versionName: String = AppSettings.appVersion
) {
    /**
     * Numbers become decimal strings and country is lowercased under the default locale.
     */
    fun toMap(): Map<String, String> = mapOf(
        "country" to country.lowercase(Locale.getDefault()),
        "device_type" to deviceType.toString(),
        "language" to language,
        "version_code" to versionCode.toString(),
        "version_name" to (versionName),
    ).toSortedMap()
}

/**
 * On duplicate keys the value from other wins.
 */
fun Map<String, String>.addAndSort(other: Map<String, String>): Map<String, String> {
    return (this + other).toSortedMap()
}
