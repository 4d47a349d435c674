/*
 * Gson-mapped values for country, device type, language and version code; two fields use
 * snake_case JSON keys.
 */
package com.belderex.models.coredata

import com.google.gson.annotations.SerializedName

data class CoreDataParams(
    val country: String,
    @SerializedName("device_type")
    val deviceType: Int,
    val language: String,
    @SerializedName("version_code")
    val versionCode: Long,
)
