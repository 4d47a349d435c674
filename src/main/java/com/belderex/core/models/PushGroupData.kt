package com.belderex.core.models

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both properties are var, so they can be reassigned after construction; refreshTime defaults to
 * 0.
 */
data class PushGroupData(
    @c_2("refresh_time") var refreshTime: Int = 0,
    var data: List<PushGroupCompetition>
)
