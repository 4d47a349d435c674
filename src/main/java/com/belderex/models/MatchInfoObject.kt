/*
 * Gson model pairing a kick_off Long with an optional list of MatchInfo items.
 */
package com.belderex.models

import com.google.gson.annotations.SerializedName

data class MatchInfoObject(
    @SerializedName("kick_off")
    val kickOff: Long,
    @SerializedName("info_items")
    val items: List<MatchInfo>? = null
)
