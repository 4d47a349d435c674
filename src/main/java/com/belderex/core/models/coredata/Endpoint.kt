package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName as c_2

/**
 * EnvironmentProfile looks up urls by matching type against "DATA", "IMAGE" and "USER".
 */
data class Endpoint(
    @c_2("id")
    val id: Int,
    @c_2("environment_profile_id")
    val environmentProfileId: Int,
    @c_2("type")
    val type: String,
    @c_2("url")
    val url: String,
)
