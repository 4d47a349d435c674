/*
 * Describes one typed URL belonging to an environment profile, mapped from snake_case JSON fields.
 */
package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

data class Endpoint(
    @SerializedName("id")
    val id: Int,
    @SerializedName("environment_profile_id")
    val environmentProfileId: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("url")
    val url: String,
)
